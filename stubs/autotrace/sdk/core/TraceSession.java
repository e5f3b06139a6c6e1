// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

public class TraceSession {
    public static final TraceSession INSTANCE = new TraceSession();
    public String appKey;
    public boolean debugMode;
}
