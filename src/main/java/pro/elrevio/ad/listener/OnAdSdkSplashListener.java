package pro.elrevio.ad.listener;

/**
 * 开屏广告回调。Java 接口：Kotlin 实现里 onComplete 既有 (Boolean?, String?) 也有 (Boolean, String)。
 */
public interface OnAdSdkSplashListener {
    void onAdShow();

    void onAdClick();

    void onAdLoaded();

    /**
     * 开屏结束（展示完、跳过或失败），每个广告对象只回调一次
     */
    void onComplete(Boolean isSuccess, String msg);
}
