// Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: no registry serves it and ad services are not
// rebuilt. init returns true (success; there is nothing to start); after it, getLoadManager() hands out
// a KsLoadManager whose every ad load answers onError ("no ad").
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    /** Read by callers only to see that the SDK is on the class path. */
    public static boolean a = true;

    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig config) {
        loadManager = new KsLoadManager();
        return true;
    }

    /** null until init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
