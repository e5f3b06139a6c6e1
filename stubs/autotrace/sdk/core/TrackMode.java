// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

public enum TrackMode {
    TRACK_ALL
}
