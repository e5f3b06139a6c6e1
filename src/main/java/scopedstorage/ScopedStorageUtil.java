package scopedstorage;

import android.os.Build;
import android.os.Environment;

public class ScopedStorageUtil {
    /** Whether shared storage is scoped for this app (Android 10 on, without the legacy opt-out). */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }
}
