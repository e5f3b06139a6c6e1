/*
 * Splash entry for jhg: it chooses between a full-screen SplashAD, type "1", and the feed-based
 * AdSdkSF, type "2", through AdSdkTypeUtil. load builds the util, and the util answers by calling
 * loadSplash or loadFeed. A type that fails goes to failedPlatform instead of to the listener.
 * show may arrive before or after loading, so isNeedShowWhenLoad, isLoaded and adSdkSF decide who
 * displays the ad. onComplete reaches the listener at most once.
 */
package pro.elrevio.ad

import android.content.Context
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.listener.OnAdSdkSplashListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkTypeUtil

/**
 * 聚合(jhg)开屏，配置了 jhgAppId 时使用：按 jhgIsKaipingYuansheng 与 jhgKaipingKaiping / jhgKaipingYuansheng，
 * 在优量汇开屏 ("1"，jhgKaipingId) 和原生开屏 AdSdkSF ("2") 之间选择，一个失败换另一个
 */
class AdSdkS_jhg(val context: Context, var adContainer: ViewGroup?, val onLis: OnAdSdkSplashListener) {
    /**
     * The ecpm getters read this SplashAD, so they return null until loadSplash has created it.
     */
    private var splashAD: SplashAD? = null
    /**
     * Non-null while the feed type is in use, and cleared when it fails, so show stops sending
     * calls to it.
     */
    private var adSdkSF: AdSdkSF? = null
    private var typeUtil: AdSdkTypeUtil? = null
    private var isCalledLoad = false
    /**
     * Set only by the SplashAD's onADLoaded; AdSdkSF keeps its own state.
     */
    private var isLoaded = false
    private var isNeedShowWhenLoad = false
    private var isShowed = false
    private var isCompleted = false

    fun getEcpm(): Int? = splashAD?.ecpm

    fun getEcpmLevel(): String? = splashAD?.ecpmLevel

    fun getAdNetWorkName(): String? = splashAD?.adNetWorkName

    /**
     * The same once-only gate as in AdSdkSF; failures also report upload(1, 3).
     */
    private fun onComplete(isSuccess: Boolean, msg: String) {
        if (isCompleted) return
        isCompleted = true
        if (!isSuccess) {
            AdSdkHttpUtil.upload(1, 3)
        }
        onLis.onComplete(isSuccess, AdSdkLogger.e(msg))
    }

    /**
     * A missing config fails the ad. isCalledLoad stays set, so show will not call load again.
     */
    fun load() {
        isCalledLoad = true
        val config = AdSdk.sConfig
        if (config == null) {
            onComplete(false, "pro.elrevio.ad.AdSdkS_jhg.load:AdSdk.sConfig为空")
            return
        }
        // jhgIsKaipingYuansheng == 1 passes "2" and then "1"; any other value passes "1" and then
        // "2". The third type is empty, and onPlatform3 does nothing.
        typeUtil = AdSdkTypeUtil(
            "AdType_splashOrFeed_jhg",
            if (config.jhgIsKaipingYuansheng == 1) "2" else "1",
            if (config.jhgIsKaipingYuansheng == 1) "1" else "2",
            "",
            config.jhgKaipingKaiping,
            config.jhgKaipingYuansheng,
            0,
            object : AdSdkTypeUtil.OnShowWhichPlatformLis {
                override fun onPlatform1() = loadSplash(config)
                override fun onPlatform2() = loadFeed()
                override fun onPlatform3() {}
                override fun onFailed(msg: String) = onComplete(false, msg)
            })
        typeUtil!!.start()
    }

    private fun loadSplash(config: AdSdkConfigBean.Data) {
        // An empty jhgKaipingId fails type "1" without creating a SplashAD, so the ecpm getters
        // stay null.
        if (config.jhgKaipingId == "") {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkS_jhg.loadSplash:jhg开屏广告位id为空")
            typeUtil?.failedPlatform("1")
            return
        }
        splashAD = SplashAD(context, config.jhgKaipingId, object : SplashADListener {
            override fun onADDismissed() = onComplete(true, "成功")

            override fun onNoAD(error: AdError?) {
                // The container is cleared before type "1" is reported as failed.
                adContainer?.removeAllViews()
                AdSdkLogger.e("pro.elrevio.ad.AdSdkS_jhg.loadSplash:jhg开屏失败:code:${error?.errorCode} msg:${error?.errorMsg}")
                typeUtil?.failedPlatform("1")
            }

            override fun onADPresent() {}

            // If show has already run, the splash is displayed here; otherwise the isLoaded branch
            // of show displays it later. onAdLoaded is sent after that choice.
            override fun onADLoaded(expireTimestamp: Long) {
                if (AdSdk.isOpenDownloadConfirm) {
                    splashAD?.setDownloadConfirmListener(AdSdkFeedDownloadConfirmListener())
                }
                isLoaded = true
                if (isNeedShowWhenLoad) {
                    splashAD?.showAd(adContainer)
                }
                onLis.onAdLoaded()
            }

            override fun onADExposure() {
                // An exposure counts upload(1, 1) and marks type "1" as successful in the util.
                AdSdkHttpUtil.upload(1, 1)
                typeUtil?.success("1")
                onLis.onAdShow()
            }

            override fun onADClicked() {
                AdSdkHttpUtil.upload(1, 2)
                onLis.onAdClick()
            }

            override fun onADTick(millisUntilFinished: Long) {}
        }, 5000)
        splashAD?.fetchAdOnly()
    }

    private fun loadFeed() {
        // AdSdkSF's success becomes this object's completion, and its failure becomes
        // failedPlatform("2") instead of a failure for the caller.
        adSdkSF = AdSdkSF(context, adContainer, object : OnAdSdkSplashListener {
            override fun onAdShow() {
                typeUtil?.success("2")
                onLis.onAdShow()
            }

            override fun onAdClick() = onLis.onAdClick()

            override fun onAdLoaded() = onLis.onAdLoaded()

            override fun onComplete(isSuccess: Boolean, msg: String) {
                if (isSuccess) {
                    this@AdSdkS_jhg.onComplete(true, msg)
                } else {
                    // Dropping the failed feed object keeps show from sending calls to it.
                    adSdkSF = null
                    typeUtil?.failedPlatform("2")
                }
            }
        })
        // If show came first, AdSdkSF.show loads and then displays by itself; otherwise it only
        // loads and waits for a later show.
        if (isNeedShowWhenLoad) {
            adSdkSF?.show()
        } else {
            adSdkSF?.load()
        }
    }

    /**
     * 已加载就展示，否则加载完成后展示；一个对象只能展示一次
     */
    fun show(adContainers: ViewGroup?) {
        // A null argument keeps the container given at construction.
        if (adContainers != null) {
            adContainer = adContainers
        }
        if (isShowed) {
            onLis.onComplete(false, AdSdkLogger.e("pro.elrevio.ad.AdSdkS_jhg.show:一个广告对象只能show一次"))
            return
        }
        isShowed = true
        val container = adContainer
        // No container ends the ad as failed. isShowed is already set, so a second show only gets
        // the repeat error.
        if (container == null) {
            onComplete(false, "pro.elrevio.ad.AdSdkS_jhg.show:广告容器为空")
            return
        }
        isNeedShowWhenLoad = true
        // Not loaded yet: load, which displays once ready. Feed in use: it shows itself. Splash
        // loaded: show it now. A splash still loading is displayed later by onADLoaded.
        when {
            !isCalledLoad -> load()
            adSdkSF != null -> adSdkSF?.show(container)
            isLoaded -> splashAD?.showAd(container)
        }
    }
}
