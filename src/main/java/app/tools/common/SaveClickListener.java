/*
 * Click handler for the ZjdActivity note sheet's save button. It reads and trims the input and
 * refuses blank text with an error on the layout, leaving the sheet open. Otherwise it puts the
 * text into noteView and dismisses the sheet.
 */
package app.tools.common;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralverel.tool.ZjdActivity;

/**
 * The note sheet's save: an empty field is refused; otherwise the text goes onto the screen and the sheet
 * closes.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final ZjdActivity activity;
    public final TextInputEditText input;
    public final TextInputLayout layout;
    public final BottomSheetDialog sheet;

    public SaveClickListener(ZjdActivity activity, TextInputEditText input, TextInputLayout layout, BottomSheetDialog sheet) {
        this.activity = activity;
        this.input = input;
        this.layout = layout;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // String.valueOf turns a null Editable into "null", so null text is not treated as empty.
        String text = String.valueOf(input.getText()).trim();
        // Input made only of whitespace trims to empty and is refused as well.
        if (text.isEmpty()) {
            layout.setError("请输入内容");
            return;
        }
        activity.noteView.setText(text);
        sheet.dismiss();
    }
}
