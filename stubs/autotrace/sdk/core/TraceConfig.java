// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

public class TraceConfig {
    private static final TraceConfig INSTANCE = new TraceConfig();
    public static boolean autoTraceEnabled;

    public static TraceConfig getInstance() {
        return INSTANCE;
    }
}
