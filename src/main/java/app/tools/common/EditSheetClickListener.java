/*
 * Opens a bottom-sheet editor on ZjdActivity on each click, styles it, and wires its text field
 * and two buttons to separate listener classes that share the activity and the sheet.
 */
package app.tools.common;

import android.view.View;
import android.widget.Button;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ralverel.tool.ZjdActivity;
import com.dorralin.plus.R;

import java.util.Objects;

import com.gyf.immersionbar.ImmersionBar;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class EditSheetClickListener implements View.OnClickListener {
    public final ZjdActivity activity;

    public EditSheetClickListener(ZjdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
        // A new sheet is built on every click, and only the listeners attached below hold on to
        // it.
        BottomSheetDialog sheet = new BottomSheetDialog(activity, R.style.BottomSheetEdit);
        View sheetView = View.inflate(activity, R.layout.dialog_zjd, null);
        sheet.setContentView(sheetView);
        // design_bottom_sheet is the Material container inside the sheet's window, and giving it
        // the bottomsheet drawable replaces its default background.
        sheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.drawable.bottomsheet);
        sheet.show();
        ImmersionBar styler = ImmersionBar.with(activity, sheet);
        styler.fitsSystemWindows(true);
        styler.statusBarColor(R.color.backgroundColor);
        styler.statusBarDarkFont(true, 0.2F);
        styler.init();
        TextInputLayout layout = (TextInputLayout) sheetView.findViewById(R.id.textInputLayout);
        TextInputEditText input = (TextInputEditText) sheetView.findViewById(R.id.textInputEditText);
        Button confirm = (MaterialButton) sheetView.findViewById(R.id.button1);
        Button save = (MaterialButton) sheetView.findViewById(R.id.button2);
        input.addTextChangedListener(new InputWatcher(activity, layout));
        confirm.setOnClickListener(new ConfirmClickListener(activity, sheet));
        // The save listener gets the input and its layout as well as the sheet, while confirm gets
        // only the sheet.
        save.setOnClickListener(new SaveClickListener(activity, input, layout, sheet));
    }
}
