// Stand-in for a runtime-permission helper library (XXPermissions-like), which no registry serves, under the
// renamed package the toolbox uses.
package app.permission.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class PermissionSettings {
    /** Opens the app's system settings page, where the denied permissions can be granted by hand. */
    public static void open(Activity activity, List<String> permissions) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
