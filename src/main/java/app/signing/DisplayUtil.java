package app.signing;

import android.content.Context;

public class DisplayUtil {
    /** Height of the status bar in pixels, 0 where the system names none. */
    public static float getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
