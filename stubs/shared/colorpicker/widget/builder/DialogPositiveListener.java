// Stand-in for a colour-picker dialog library (colour wheel + builder), which no registry serves, under the
// renamed package the toolbox uses.
package shared.colorpicker.widget.builder;

import android.content.DialogInterface;

/** The positive button: hands the picked colour to the caller's listener. */
public class DialogPositiveListener implements DialogInterface.OnClickListener {
    private final ColorPickerDialog picker;
    private final ColorPickerDialog.OnColorPickedListener listener;

    public DialogPositiveListener(ColorPickerDialog picker, ColorPickerDialog.OnColorPickedListener listener) {
        this.picker = picker;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onColorPicked(dialog, picker.pickerView.getSelectedColor());
    }
}
