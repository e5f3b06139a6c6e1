/*
 * Opens a colour picker dialog when a view is clicked, so the user can choose a background colour
 * for the owning activity. The dialog is built from the clicked view's context and previews the
 * choice on the activity's play icon. Three listeners each receive the activity: one for live
 * colour changes, one for confirm and one for cancel.
 */
package app.tools.common;

import android.content.Context;
import android.view.View;

import com.ralverel.tool.TpwzActivity;
import com.dorralin.plus.R;

import java.util.Objects;

import shared.colorpicker.widget.ColorWheelView;
import shared.colorpicker.widget.builder.ColorPickerDialog;
import shared.colorpicker.widget.builder.DialogPositiveListener;

/**
 * 点击监听器
 *
 * 实现View.OnClickListener接口，用于处理用户的点击事件以更改背景颜色。
 */
public final class BackgroundColorClickListener implements View.OnClickListener {

    public final TpwzActivity activity;

    public BackgroundColorClickListener(TpwzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        TpwzActivity owner = this.activity;

        // Fails fast with a NullPointerException if the listener was built without an activity,
        // before any dialog is created.
        Objects.requireNonNull(owner);

        Context context = view.getContext();
        ColorPickerDialog dialog = new ColorPickerDialog(context, R.style.Dialog_Alert_SN加);
        dialog.builder.setTitle("背景颜色");
        dialog.setPreview(owner.playIcon);
        dialog.setStyle(ColorWheelView.PickerStyle.FLOWER);
        dialog.pickerView.setDensity(12);
        ColorChangeListener colorListener = new ColorChangeListener(owner);
        dialog.pickerView.listeners.add(colorListener);
        ConfirmClickListener confirmListener = new ConfirmClickListener(owner);
        dialog.builder.setPositiveButton("确定", new DialogPositiveListener(dialog, confirmListener));
        CancelClickListener cancelListener = new CancelClickListener(owner);
        dialog.builder.setNegativeButton("取消", cancelListener);
        // This is set before build(), so the built dialog includes a text field for typing a
        // colour. The field's text colour comes from the app's editTextColor resource.
        dialog.useEditText = true;
        int colorEditTextColor = owner.getResources().getColor(R.color.editTextColor);
        dialog.pickerView.setColorEditTextColor(colorEditTextColor);
        dialog.build().show();
    }

}
