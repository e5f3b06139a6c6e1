// Stand-in for an auto-tracking analytics SDK (autotrace.sdk.core), which no registry serves: it records nothing.
package autotrace.sdk.core;

import android.app.Application;

public class TraceLauncher {
    private static final TraceLauncher INSTANCE = new TraceLauncher();

    public static TraceLauncher getInstance() {
        return INSTANCE;
    }

    public void start(Application application) {
    }
}
