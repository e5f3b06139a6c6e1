// Stand-in for a runtime-permission helper library (XXPermissions-like), which no registry serves, under the
// renamed package the toolbox uses.
package app.permission.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class PermissionDialog {
    /** Tells which permissions are missing and offers the settings page. */
    public static void showRationale(final Activity activity, final List<String> permissions) {
        new AlertDialog.Builder(activity)
                .setTitle("需要权限")
                .setMessage(TextUtils.join("\n", permissions))
                .setPositiveButton("去设置", (dialog, which) -> PermissionSettings.open(activity, permissions))
                .setNegativeButton("取消", null)
                .show();
    }
}
