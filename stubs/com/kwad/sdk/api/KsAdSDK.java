// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: no registry serves it and ad services are not
// rebuilt. init returns true (success; there is nothing to start); getLoadManager() hands out a
// KsLoadManager whose every ad load answers onError ("no ad").
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    /** Read by callers only to see that the SDK is on the class path. */
    public static boolean a = true;

    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
