// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

import android.content.Context;

public class AutoTrace {
    public static boolean trackModeInitialized;

    public static boolean shouldStart(Context context, String caller) {
        return TraceConfig.autoTraceEnabled;
    }

    public static boolean isDisabled(Context context) {
        return false;
    }
}
