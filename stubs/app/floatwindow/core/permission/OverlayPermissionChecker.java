// Stand-in for EasyFloat (floating windows), which no registry serves, under the renamed package the toolbox uses.
package app.floatwindow.core.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermissionChecker {
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
