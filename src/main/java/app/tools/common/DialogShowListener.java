/*
 * Replaces the avatar dialog's positive-button handler once the dialog is shown, so a click checks
 * the input before anything closes. The click trims the field; empty text sets an error on the
 * layout and keeps the dialog open. Otherwise the text is saved to the activity's prefs under
 * "qq", shown in titleView, and the dialog is dismissed.
 */
package app.tools.common;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralverel.tool.MainActivity;

/**
 * The avatar dialog's "修改" button: stores the typed QQ number under "qq" and shows it; an empty field is
 * refused.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    public final TextInputEditText editText;
    public final TextInputLayout layout;
    public final ImageView avatarView;
    public final TextView titleView;

    public DialogShowListener(MainActivity activity, AlertDialog dialog, TextInputEditText editText, TextInputLayout layout,
                              ImageView avatarView, TextView titleView) {
        this.activity = activity;
        this.dialog = dialog;
        this.editText = editText;
        this.layout = layout;
        this.avatarView = avatarView;
        this.titleView = titleView;
    }

    @Override
    public void onShow(DialogInterface d) {
        // getButton only returns the button after show, which is why this runs in onShow; setting
        // our own listener replaces the dialog's automatic dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // String.valueOf turns a null Editable into "null", so only real blank or whitespace
            // input counts as empty.
            String qq = String.valueOf(editText.getText()).trim();
            if (qq.isEmpty()) {
                layout.setError("请输入QQ号");
                return;
            }
            // apply writes the preference asynchronously, so the title updates before the write
            // finishes.
            activity.prefs.edit().putString("qq", qq).apply();
            titleView.setText(qq);
            dialog.dismiss();
        });
    }
}
