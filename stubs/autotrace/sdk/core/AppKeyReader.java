// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

import android.content.Context;

public class AppKeyReader {
    private static final AppKeyReader INSTANCE = new AppKeyReader();

    public static AppKeyReader getInstance() {
        return INSTANCE;
    }

    /** No key is configured, so tracing never starts. */
    public String readAppKey(Context context) {
        return null;
    }
}
