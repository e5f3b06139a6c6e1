// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

public class TrackModeLock {
    public static final TrackModeLock instance = new TrackModeLock();
    public boolean locked;
}
