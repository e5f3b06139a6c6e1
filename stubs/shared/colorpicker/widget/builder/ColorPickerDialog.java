// Stand-in for a colour-picker dialog library (colour wheel + builder), which no registry serves, under the
// renamed package the toolbox uses.
// Collects the settings, then build() makes an AlertDialog holding the wheel and, if asked, a hex field.
package shared.colorpicker.widget.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import shared.colorpicker.widget.ColorWheelView;

public class ColorPickerDialog {
    public interface OnColorPickedListener {
        void onColorPicked(DialogInterface dialog, int color);
    }

    public final AlertDialog.Builder builder;
    public final ColorWheelView pickerView;
    public boolean useEditText;

    public ColorPickerDialog(Context context, int style) {
        builder = new AlertDialog.Builder(context, style);
        pickerView = new ColorWheelView(context);
    }

    /** The preview view takes each colour as it is picked. */
    public void setPreview(final View preview) {
        pickerView.listeners.add(preview::setBackgroundColor);
    }

    public void setStyle(ColorWheelView.PickerStyle style) {
        pickerView.style = style;
    }

    public AlertDialog build() {
        Context context = builder.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (context.getResources().getDisplayMetrics().density * 260);
        layout.addView(pickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        if (useEditText) {
            final EditText hex = new EditText(context);
            hex.setTextColor(pickerView.colorEditTextColor);
            hex.setHint("#RRGGBB");
            hex.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    try {
                        pickerView.setSelectedColor(Color.parseColor(s.toString()));
                    } catch (IllegalArgumentException ignored) {
                        // not a complete colour yet
                    }
                }
            });
            layout.addView(hex);
        }
        builder.setView(layout);
        return builder.create();
    }
}
