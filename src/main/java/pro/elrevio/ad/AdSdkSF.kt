/*
 * Loads one feed ad from gdt, csj or ks and shows it in place of a splash, reporting through
 * OnAdSdkSplashListener. load builds an AdSdkPlatformUtil, which answers by calling loadGdt,
 * loadCsj or loadKs. A platform that fails goes only to the util's failedPlatform, not straight to
 * the listener. All three loaders feed the shared onLoaded, onShow and onClick, which report
 * against showPlatform. show may come before or after the ad loads: isNeedShowWhenLoad and adView
 * let whichever step happens last put the view on screen. onComplete reaches the listener at most
 * once.
 */
package pro.elrevio.ad

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.listener.OnAdSdkSplashListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil
import pro.elrevio.ad.util.AdSdkUnitUtil

/**
 * 原生开屏：用一条信息流广告充当开屏。平台按 kaipingYuansheng1..3 与 kaipingYuanshengGdt/Csj/Ks 选择，
 * 广告位取 *KaipingYuansheng（jhg 时 jhgKaipingYuanshengId），尺寸取 daxiaoKaipingYuansheng*。
 * 信息流广告自己不会结束，展示 SHOW_TIME 毫秒后当作开屏完成。
 */
class AdSdkSF(val context: Context, var adContainer: ViewGroup?, val onLis: OnAdSdkSplashListener) {
    companion object {
        /**
         * showAd posts the success callback this many milliseconds after adding the view. A close
         * or dislike that comes sooner completes the ad first, and the timed call then does
         * nothing because isCompleted is set.
         */
        const val SHOW_TIME = 5000L
    }

    /**
     * Created by load; until then it is null, and the calls made on it through ?. do nothing.
     */
    private var platformUtil: AdSdkPlatformUtil? = null
    /**
     * Letter of the platform being tried: "g", "c" or "k". Each loader sets it first, because
     * onLoaded and onShow report against it.
     */
    private var showPlatform = ""
    /**
     * Rendered view kept by onLoaded until showAd can place it; null means nothing is ready yet.
     */
    private var adView: View? = null
    /**
     * Lets show tell whether it must start the load itself.
     */
    private var isCalledLoad = false
    /**
     * Set by show, so onLoaded displays the view at once instead of waiting for a later show call.
     */
    private var isNeedShowWhenLoad = false
    private var isShowed = false
    /**
     * Latches on the first onComplete, so later timers, closes or failures cannot reach the
     * listener a second time.
     */
    private var isCompleted = false
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Every failure also reports upload(1, 3). The listener receives the value returned by
     * AdSdkLogger.e, not the raw message.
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
     * Only logs and informs the util; it does not complete the ad.
     */
    private fun failPlatform(msg: String, platform: String) {
        AdSdkLogger.e(msg)
        platformUtil?.failedPlatform(platform)
    }

    /**
     * Shared success path of the three loaders. A null view counts as a failure of the current
     * platform. Otherwise the view is kept, onAdLoaded fires, and the view is displayed now only
     * if show has already been called.
     */
    private fun onLoaded(view: View?) {
        if (view == null) {
            failPlatform("pro.elrevio.ad.AdSdkSF.onLoaded:广告视图为空", showPlatform)
            return
        }
        adView = view
        onLis.onAdLoaded()
        if (isNeedShowWhenLoad) {
            showAd()
        }
    }

    /**
     * Counts an exposure, marks the current platform as successful in the util, then notifies the
     * listener.
     */
    private fun onShow() {
        AdSdkHttpUtil.upload(1, 1)
        platformUtil?.success(showPlatform)
        onLis.onAdShow()
    }

    private fun onClick() {
        AdSdkHttpUtil.upload(1, 2)
        onLis.onAdClick()
    }

    /**
     * A missing AdSdk.sConfig fails the whole ad at once. isCalledLoad is still set in that case,
     * so a later show does not call load again.
     */
    fun load() {
        isCalledLoad = true
        val config = AdSdk.sConfig
        if (config == null) {
            onComplete(false, "pro.elrevio.ad.AdSdkSF.load:AdSdk.sConfig为空")
            return
        }
        // The util picks from the kaipingYuansheng* fields and reports its choice through these
        // callbacks; its own onFailed is the one route here that fails the ad.
        platformUtil = AdSdkPlatformUtil(
            "AdType_splash_feed", config.kaipingYuansheng1, config.kaipingYuansheng2, config.kaipingYuansheng3,
            config.kaipingYuanshengGdt, config.kaipingYuanshengCsj, config.kaipingYuanshengKs,
            object : AdSdkPlatformUtil.OnShowWhichPlatformLis {
                override fun onGdt() = loadGdt(config)
                override fun onCsj() = loadCsj(config)
                override fun onKs() = loadKs(config)
                override fun onFailed(message: String) = onComplete(false, message)
            })
        // A Throwable thrown out of start ends the ad as failed instead of reaching the caller.
        try {
            platformUtil!!.start()
        } catch (e: Throwable) {
            onComplete(false, "pro.elrevio.ad.AdSdkSF.load:异常")
            e.printStackTrace()
        }
    }

    private fun loadGdt(config: AdSdkConfigBean.Data) {
        showPlatform = "g"
        // A non-empty jhgAppId switches to the jhg slot id. If the chosen id is empty, gdt fails
        // without sending a request.
        val codeId = if (config.jhgAppId != "") config.jhgKaipingYuanshengId else config.gdtKaipingYuansheng
        if (codeId == "") {
            failPlatform("pro.elrevio.ad.AdSdkSF.loadGdt:gdt广告位id为空", "g")
            return
        }
        // A configured size of 0 means not fixed: width falls back to MATCH_PARENT and height to
        // WRAP_CONTENT. Other values go through AdSdkUnitUtil.dp2RealDp.
        val w = config.daxiaoKaipingYuanshengKuanG
        val h = config.daxiaoKaipingYuanshengGaoG
        val size = ADSize(
            if (w == 0) ViewGroup.LayoutParams.MATCH_PARENT else AdSdkUnitUtil.dp2RealDp(context, w),
            if (h == 0) ViewGroup.LayoutParams.WRAP_CONTENT else AdSdkUnitUtil.dp2RealDp(context, h)
        )
        // Asks for one ad. Success takes two steps: onADLoaded only starts render, and the view
        // reaches onLoaded from onRenderSuccess. No ad, an empty list or a failed render each fail
        // gdt.
        NativeExpressAD(context, size, codeId, object : NativeExpressAD.NativeExpressADListener {
            override fun onADLoaded(views: MutableList<NativeExpressADView>?) {
                val view = views?.firstOrNull()
                if (view == null) {
                    failPlatform("pro.elrevio.ad.AdSdkSF.loadGdt:gdt无广告", "g")
                    return
                }
                if (AdSdk.isOpenDownloadConfirm) {
                    view.setDownloadConfirmListener(AdSdkFeedDownloadConfirmListener())
                }
                view.render()
            }

            override fun onRenderSuccess(view: NativeExpressADView?) = onLoaded(view)

            override fun onRenderFail(view: NativeExpressADView?) =
                failPlatform("pro.elrevio.ad.AdSdkSF.loadGdt:gdt渲染失败", "g")

            override fun onNoAD(error: AdError?) =
                failPlatform("pro.elrevio.ad.AdSdkSF.loadGdt:gdt失败 code:${error?.errorCode} msg:${error?.errorMsg}", "g")

            override fun onADExposure(view: NativeExpressADView?) = onShow()

            override fun onADClicked(view: NativeExpressADView?) = onClick()

            // Closing the gdt view ends the splash as a success, which can happen before
            // SHOW_TIME.
            override fun onADClosed(view: NativeExpressADView?) = onComplete(true, "成功")

            override fun onADLeftApplication(view: NativeExpressADView?) {}
        }).loadAD(1)
    }

    /**
     * Needs a slot id and a TTAdSdk manager; if either is missing, only csj fails.
     */
    private fun loadCsj(config: AdSdkConfigBean.Data) {
        showPlatform = "c"
        if (config.csjKaipingYuansheng == "") {
            failPlatform("pro.elrevio.ad.AdSdkSF.loadCsj:csj广告位id为空", "c")
            return
        }
        val adManager = TTAdSdk.getAdManager()
        if (adManager == null) {
            failPlatform("pro.elrevio.ad.AdSdkSF.loadCsj:csj未初始化", "c")
            return
        }
        // The express size comes straight from the daxiao*C values as floats, with no fallback for
        // 0; the image size is fixed at 640 by 320.
        val adSlot = AdSlot.Builder().setCodeId(config.csjKaipingYuansheng).setAdCount(1)
            .setExpressViewAcceptedSize(
                config.daxiaoKaipingYuanshengKuanC.toFloat(), config.daxiaoKaipingYuanshengGaoC.toFloat()
            )
            .setImageAcceptedSize(640, 320)
            .build()
        adManager.createAdNative(context).loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) =
                failPlatform("pro.elrevio.ad.AdSdkSF.loadCsj:csj失败 code:$code msg:$message", "c")

            // Only the first ad is used. Listeners are set before render, and onRenderSuccess
            // passes ad.expressAdView to onLoaded, not the view argument of the callback.
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                val ad = ads?.firstOrNull()
                if (ad == null) {
                    failPlatform("pro.elrevio.ad.AdSdkSF.loadCsj:csj无广告", "c")
                    return
                }
                ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) = onClick()
                    override fun onAdShow(view: View?, type: Int) = onShow()
                    override fun onRenderFail(view: View?, msg: String?, code: Int) =
                        failPlatform("pro.elrevio.ad.AdSdkSF.loadCsj:csj渲染失败 code:$code msg:$msg", "c")

                    override fun onRenderSuccess(view: View?, width: Float, height: Float) = onLoaded(ad.expressAdView)
                })
                ad.render()
            }
        })
    }

    private fun loadKs(config: AdSdkConfigBean.Data) {
        showPlatform = "k"
        // The whole ks path runs inside the try, so anything thrown while building or sending the
        // request fails only ks.
        try {
            if (config.ksKaipingYuansheng == "") {
                failPlatform("pro.elrevio.ad.AdSdkSF.loadKs:ks广告位id为空", "k")
                return
            }
            // A non-numeric id throws here, and the catch fails the platform.
            val scene = KsScene.Builder(config.ksKaipingYuansheng.toLong()).adNum(1).build()
            AdSdk.ksManager.loadConfigFeedAd(scene, object : KsLoadManager.FeedAdListener {
                override fun onError(code: Int, msg: String?) =
                    failPlatform("pro.elrevio.ad.AdSdkSF.loadKs:ks失败 code:$code msg:$msg", "k")

                override fun onFeedAdLoad(ads: MutableList<KsFeedAd>?) {
                    val ad = ads?.firstOrNull()
                    if (ad == null) {
                        failPlatform("pro.elrevio.ad.AdSdkSF.loadKs:ks无广告", "k")
                        return
                    }
                    ad.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
                        override fun onAdClicked() = onClick()
                        override fun onAdShow() = onShow()
                        // A ks dislike counts as the user closing the splash, so the ad completes
                        // as a success.
                        override fun onDislikeClicked() = onComplete(true, "成功")
                        override fun onDownloadTipsDialogShow() {}
                        override fun onDownloadTipsDialogDismiss() {}
                    })
                    // ks hands over a view from getFeedView with no render step, so it goes
                    // straight to onLoaded.
                    onLoaded(ad.getFeedView(context))
                }
            })
        } catch (e: Throwable) {
            failPlatform("pro.elrevio.ad.AdSdkSF.loadKs:ks异常", "k")
            e.printStackTrace()
        }
    }

    /**
     * Returns quietly when no view is ready, because onLoaded calls it again later. The view is
     * first detached from any old parent so addView does not throw, and the timer starts only
     * here, so SHOW_TIME counts from the moment of display.
     */
    private fun showAd() {
        val container = adContainer
        val view = adView ?: return
        if (container == null) {
            onComplete(false, "pro.elrevio.ad.AdSdkSF.show:广告容器为空")
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        handler.postDelayed({ onComplete(true, "成功") }, SHOW_TIME)
    }

    /**
     * 已加载就展示，否则加载完成后展示；一个对象只能展示一次
     */
    fun show() {
        // A repeated call reports failure straight to the listener, bypassing onComplete. It is
        // therefore delivered even after completion and does not set isCompleted.
        if (isShowed) {
            onLis.onComplete(false, AdSdkLogger.e("pro.elrevio.ad.AdSdkSF.show:一个广告对象只能show一次"))
            return
        }
        isShowed = true
        isNeedShowWhenLoad = true
        // If load already ran and there is no view yet, nothing more happens here; onLoaded sees
        // isNeedShowWhenLoad and shows the view later.
        if (!isCalledLoad) {
            load()
        } else if (adView != null) {
            showAd()
        }
    }

    /**
     * Replaces the container before showing, so the view goes where the latest call asks.
     */
    fun show(adContainer: ViewGroup) {
        this.adContainer = adContainer
        show()
    }
}
