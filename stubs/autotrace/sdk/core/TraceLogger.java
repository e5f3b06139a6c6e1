// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

import android.util.Log;

public class TraceLogger {
    public static final TraceLogger instance = new TraceLogger();

    public void log(int priority, String message) {
        Log.println(priority, "AutoTrace", message);
    }
}
