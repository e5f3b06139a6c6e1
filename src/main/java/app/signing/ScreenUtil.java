/*
 * Reads the screen size from the display metrics: width and height in pixels, and the physical
 * diagonal in inches.
 */
package app.signing;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's diagonal in inches. */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by dots per inch give inches: 1080x1920 at 400 dpi is 2.7 by 4.8, about a
        // 5.5-inch diagonal.
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }
}
