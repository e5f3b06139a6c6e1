// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): loads ads. With no ad service, every load
// answers onError later on the main looper.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each load ignores its KsScene and answers only onError, so onRequestResult and the result and
 * load callbacks never fire; the real SDK requests ads and reports through them.
 */
public class KsLoadManager {
    /** Code and text of the one answer every load gets. */
    private static final int NO_AD = -1;
    private static final String NO_AD_MSG = "no ad: the ad service is not part of this build";

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        later(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        later(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        later(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        later(() -> listener.onError(NO_AD, NO_AD_MSG));
    }
}
