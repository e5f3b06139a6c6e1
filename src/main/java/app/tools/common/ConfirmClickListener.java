/*
 * Serves two hosts through two constructors. Built with a TpwzActivity, it is the colour picker's
 * picked listener: it stores the colour and paints playIcon. Built with a ZjdActivity and a sheet,
 * it is a click listener that dismisses that sheet.
 */
package app.tools.common;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ralverel.tool.TpwzActivity;
import com.ralverel.tool.ZjdActivity;

import shared.colorpicker.widget.builder.ColorPickerDialog;

/**
 * A confirming button: in the colour dialog it keeps the picked background colour; in the note sheet it
 * closes the sheet.
 */
public final class ConfirmClickListener implements ColorPickerDialog.OnColorPickedListener, View.OnClickListener {
    public final TpwzActivity colorActivity;
    public final ZjdActivity noteActivity;
    public final BottomSheetDialog sheet;

    /**
     * Pairs with onColorPicked; noteActivity and sheet stay null on this path.
     */
    public ConfirmClickListener(TpwzActivity activity) {
        this.colorActivity = activity;
        this.noteActivity = null;
        this.sheet = null;
    }

    /**
     * Pairs with onClick; colorActivity stays null on this path.
     */
    public ConfirmClickListener(ZjdActivity activity, BottomSheetDialog sheet) {
        this.colorActivity = null;
        this.noteActivity = activity;
        this.sheet = sheet;
    }

    @Override
    public void onColorPicked(DialogInterface dialog, int color) {
        // Storing backgroundColor first lets the pick survive a later cancel, because
        // CancelClickListener restores playIcon from this field.
        colorActivity.backgroundColor = color;
        colorActivity.playIcon.setBackgroundColor(color);
    }

    @Override
    public void onClick(View view) {
        sheet.dismiss();
    }
}
