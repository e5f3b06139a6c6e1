package app.tools.common;

import com.ralverel.tool.TpwzActivity;

import shared.colorpicker.widget.ColorWheelView;

/**
 * Shows each colour on the preview while the user picks.
 */
public final class ColorChangeListener implements ColorWheelView.OnColorChangedListener {
    public final TpwzActivity activity;

    public ColorChangeListener(TpwzActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorChanged(int color) {
        activity.playIcon.setBackgroundColor(color);
    }
}
