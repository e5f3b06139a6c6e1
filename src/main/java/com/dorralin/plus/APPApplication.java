package com.dorralin.plus;

import android.app.Application;

import app.signing.CrashHandler;
import pro.elrevio.ad.AdSdk;

/**
 * The program's Application. Its static fields are the state the screens share; they start at the
 * values the screens read before anything sets them (nothing here unlocks {@link #initialized2}).
 */
public class APPApplication extends Application {
    public static boolean initialized;
    public static boolean initialized2;
    public static boolean cacheCleared;
    public static boolean isCacheCleared;
    /** Subscription format version: a subscription without one counts as 1. */
    public static int counter = 1;
    public static boolean rewardedToday;
    public static boolean crashReportingEnabled;
    /** The WebView user agent, read once by the splash screen. */
    public static String baseUrl;
    /** Row of StringTable.strings chosen in the settings. */
    public static int maxConnections;

    private static boolean sdkReady;
    private static boolean appReady;

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    /** What a screen started in a new process needs first: the SDK part, then the crash log writer. */
    public static void init(Application application) {
        initSdk(application);
        if (appReady) return;
        appReady = true;
        CrashHandler.getInstance().init(application);
    }

    /** Records the display density the ad wrapper converts its sizes with. */
    public static void initSdk(Application application) {
        if (sdkReady) return;
        sdkReady = true;
        AdSdk.initDensity(application);
    }
}
