/*
 * Opens a dialog on click for editing the stored "qq" preference, prefilled from the activity's
 * prefs. Each edit is passed to TextChangeWatcher. The show listener receives the dialog, field,
 * layout, avatar image and title so it can act once the dialog appears. After showing, the dialog
 * is widened to four fifths of the screen.
 */
package app.tools.common;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralverel.tool.MainActivity;
import com.dorralin.plus.R;

import java.util.Objects;

public final class AvatarEditListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ImageView avatarView;
    public final TextView titleView;

    public AvatarEditListener(MainActivity activity, ImageView avatarView, TextView titleView) {
        this.activity = activity;
        this.avatarView = avatarView;
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = activity;
        ImageView iv = avatarView;
        TextView tv = titleView;
        Objects.requireNonNull(act);
        View dialogView;
        // Both buttons are built with no listener of their own; the views needed for a positive
        // result are handed to DialogShowListener below.
        AlertDialog dialog = new AlertDialog.Builder(act)
                .setPositiveButton("修改", null)
                .setNegativeButton("取消", null).create();
        dialog.setTitle("修改头像");
        dialogView = act.getLayoutInflater().inflate(R.layout.dialog_edit, null);
        dialog.setView(dialogView);
        TextInputLayout layout = dialogView.findViewById(R.id.textInputLayout);
        TextInputEditText editText = dialogView.findViewById(R.id.editText);
        // A missing "qq" key yields an empty field rather than null.
        editText.setText(act.prefs.getString("qq", ""));
        editText.addTextChangedListener(new TextChangeWatcher(act, layout));
        dialog.setOnShowListener(new DialogShowListener(act, dialog, editText, layout, iv, tv));
        dialog.show();
        WindowManager.LayoutParams lparams = dialog.getWindow().getAttributes();
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        // The width is set on the live window after show(). Dividing before multiplying truncates,
        // e.g. a 1080 px screen gives 1080 / 5 * 4 = 864 px.
        lparams.width = dm.widthPixels / 5 * 4;
        dialog.getWindow().setAttributes(lparams);
    }
}
