// Stand-in for the Pangle (ByteDance) ad SDK, com.bytedance.sdk.openadsdk: no registry serves it and ad
// services are not rebuilt. init reports success() later on the main looper (there is nothing to start);
// after it, getAdManager() hands out a TTAdManager whose every ad load answers onError ("no ad").
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    /** Read by callers only to see that the SDK is on the class path. */
    public static final String INITIALIZER_CLASS_NAME = TTAdSdk.class.getName();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        adManager = new TTAdManager();
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    /** null until init. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
