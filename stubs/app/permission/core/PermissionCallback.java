// Stand-in for a runtime-permission helper library (XXPermissions-like), which no registry serves, under the
// renamed package the toolbox uses. The toolbox's two handlers implement different halves of its
// callback (granted/denied and denied/rationale), so every method has an empty default.
package app.permission.core;

import java.util.List;

public interface PermissionCallback {
    default void updatePermissionStatus(List<String> permissions, boolean isAllGranted) {
    }

    default void onPermissionsDenied(List<String> deniedPermissions, boolean isDoNotAsk) {
    }

    default void onPermissionDenied(List<String> permissions, boolean never) {
    }

    default void onPermissionRationale(List<String> permissions, boolean rationale) {
    }
}
