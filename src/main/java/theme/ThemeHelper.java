package theme;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of every screen: the page lies under a transparent bar (each screen pads its action
 * bar by the bar's height), with dark icons by day and light ones by night; the player may hide it.
 */
public class ThemeHelper {
    public static void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, 0);
    }

    public static void applyNightTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setFlags(activity, 0, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void applyDayTheme(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setFlags(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, 0);
    }

    /** The status bar shown over the page. */
    public static void applyNormal(Activity activity) {
        applyTheme(activity);
        setFlags(activity, 0, View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** The status bar hidden. */
    public static void applyImmersive(Activity activity) {
        applyTheme(activity);
        setFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN, 0);
    }

    private static void setFlags(Activity activity, int add, int remove) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() | add) & ~remove);
    }
}
