// Stand-in for a colour-picker dialog library (colour wheel + builder), which no registry serves, under the
// renamed package the toolbox uses.
// A wheel of density rings of colour dots: hue by angle, saturation by ring; a touch picks the colour under it.
package shared.colorpicker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Both drawing and touch keep the HSV value at 1, so no picked colour is darker than full
 * brightness. setSelectedColor, whether called from code or from a touch, notifies every listener,
 * and density never drops below 2.
 */
public class ColorWheelView extends View {
    public enum PickerStyle {
        FLOWER, CIRCLE
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public final List<OnColorChangedListener> listeners = new ArrayList<>();
    public PickerStyle style = PickerStyle.CIRCLE;
    public int colorEditTextColor = Color.BLACK;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setColorEditTextColor(int color) {
        colorEditTextColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        for (OnColorChangedListener listener : listeners) listener.onColorChanged(color);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int ring = 0; ring < density; ring++) {
            float dist = r * ring / density;
            int dots = Math.max(1, ring * 6);
            float dot = r / density / (style == PickerStyle.FLOWER ? 1.5f : 2f);
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                paint.setColor(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), (float) ring / density, 1f}));
                canvas.drawCircle(cx + (float) (dist * Math.cos(angle)), cy + (float) (dist * Math.sin(angle)), dot, paint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float sat = Math.min(1f, (float) Math.hypot(dx, dy) / Math.max(1f, radius()));
        setSelectedColor(Color.HSVToColor(new float[]{hue, sat, 1f}));
        return true;
    }
}
