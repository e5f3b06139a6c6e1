/*
 * Loads and shows one splash ad per instance from the gdt, ks or csj platform, using the shared
 * AdSdk.sConfig for slot ids and platform settings. load() or loadWithSize() builds an
 * AdSdkPlatformUtil whose onGdt, onKs and onCsj callbacks start the matching loader, while
 * onFailed ends the splash. Each loader records its letter in showPlatform, keeps its ad object
 * and sets isLoaded in its loaded callback. show() either displays the loaded ad in adContainer
 * now or sets isNeedShowWhenLoad so the loaded callback displays it. Platform errors go through
 * failPlatform to AdSdkPlatformUtil.failedPlatform; dismissal, skip, end and hard-error paths go
 * through onComplete, whose isCanJumpOnComplete guard lets its normal path notify
 * OnAdSdkSplashListener only once.
 */
package pro.elrevio.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.confirm.AdSdkDownloadApkConfirmDialogWebView
import pro.elrevio.ad.listener.OnAdSdkSplashListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil
import pro.elrevio.ad.util.AdSdkUnitUtil

/**
 * 开屏广告
 */
class AdSdkS(val context: Context, var adContainer: ViewGroup?, val onLis: OnAdSdkSplashListener) {

    /**
     * Chooses in loadGdt between fetchAndShowIn when true and fetchAdOnly when false; no code in
     * this class assigns it, so it stays false and gdt ads are displayed later by show() or the
     * loaded callback.
     */
    private var isAutoShow: Boolean = false
    /**
     * Set true only by a platform's loaded callback and reset to false by each load(); show() uses
     * it to choose between displaying now and deferring through isNeedShowWhenLoad.
     */
    private var isLoaded: Boolean = false
    /**
     * Records that load() has run at least once; show() calls load() itself while this is still
     * false.
     */
    private var isCalleLoad: Boolean = false
    /**
     * Makes show() one-shot: a second call reports a failed completion to the listener instead of
     * showing again.
     */
    private var isShowed: Boolean = false
    /**
     * Cleared by the first onComplete that gets past the pause check, so any later completion,
     * such as a skip after a time-over, is dropped; load() does not reset it, so one instance
     * finishes only once.
     */
    private var isCanJumpOnComplete: Boolean = true
    /** 在加载的中途，是否收到了展示请求 */
    private var isNeedShowWhenLoad: Boolean = false

    /**
     * While true, onComplete only sets sIsNeedJumpWhenResume and neither reports to
     * AdSdkPlatformUtil nor notifies the listener.
     */
    private var sIsSplashPaused: Boolean = false
    private var sIsNeedJumpWhenResume: Boolean = false

    /**
     * Pixel size from loadWithSize; loadCsj uses it only when both width and height are non-zero
     * and otherwise measures adContainer.
     */
    private var loadWithSize_width: Int = 0
    private var loadWithSize_height: Int = 0

    /**
     * Letter of the platform last started: "g", "k" or "c", set at the start of each loader;
     * show() dispatches on it and onComplete passes it to AdSdkPlatformUtil.success. While empty,
     * show()'s when reaches the empty branch and nothing is displayed.
     */
    private var showPlatform: String = ""

    /**
     * Ad objects kept between loading and showing; show() uses only the one matching showPlatform.
     */
    private var gdtSplash: SplashAD? = null
    private var ksSplash: KsSplashScreenAd? = null
    private var csjSplashAd: TTSplashAd? = null

    /**
     * Created anew by each load(); while null, failPlatform and onComplete only log instead of
     * reporting to it.
     */
    private var mAdSdkPlatformUtil: AdSdkPlatformUtil? = null

    companion object {

        /**
         * 将开屏类型设为2
         */
        @JvmStatic
        fun changeToAdBar() {
            // Writes to the shared AdSdk.sConfig, so the change is seen by all code reading that
            // config afterwards; does nothing while the config is null.
            val sConfig = AdSdk.sConfig
            sConfig?.kaiPingLeiXing = 2
        }
        /**
         * 将开屏类型设为1
         */
        @JvmStatic
        fun cancelAdBar() {
            // Counterpart of changeToAdBar, setting the value back to 1; also does nothing while
            // AdSdk.sConfig is null.
            val sConfig = AdSdk.sConfig
            sConfig?.kaiPingLeiXing = 1
        }
    }

    /**
     * Logs the error and hands the platform letter to AdSdkPlatformUtil.failedPlatform; on this
     * path the listener is not notified.
     */
    private fun failPlatform(error: String, platform: String) {
        try {
            AdSdkLogger.e(error)
            if (mAdSdkPlatformUtil != null) {
                mAdSdkPlatformUtil!!.failedPlatform(platform)
            } else {
                AdSdkLogger.e("pro.elrevio.ad.ADSdkS.failPlatform:mADSdkPlatformUtil为null")
            }
        } catch (e: Throwable) {
            // Only an exception while reporting ends the splash directly, as a failed completion.
            onComplete(false, "pro.elrevio.ad.ADSdkS.failPlatform:异常")
            e.printStackTrace()
        }
    }

    /**
     * Checks the csj slot id and SDK initialization, then picks the request size: the loadWithSize
     * values first, else the laid-out size of a visible adContainer. Example: loadWithSize(1080,
     * 0) leaves height 0, so the explicit branch is skipped and the container is measured instead.
     */
    private fun loadCsj(sConfig: AdSdkConfigBean.Data) {
        try {
            // Set before any check so that onComplete, even on the early error paths below, passes
            // "c" to AdSdkPlatformUtil.success.
            showPlatform = "c"
            if (sConfig.csjKaiping == "") {
                failPlatform("pro.elrevio.ad.AdSdkS.loadCsj:csj广告位id为空", "c")
            } else {
                val adManager = TTAdSdk.getAdManager()
                if (adManager != null) {
                    if (loadWithSize_width != 0 && loadWithSize_height != 0) {
                        try {
                            loadCsjWithSize(adManager, sConfig, loadWithSize_width, loadWithSize_height)
                        } catch (e: Throwable) {
                            failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj异常", "c")
                            e.printStackTrace()
                        }
                    } else if (null != adContainer) {
                        // Posting runs the measurement later on the view's message queue, after
                        // pending layout, when width and height read directly could still be 0.
                        adContainer?.post {
                            // Re-checked because adContainer is a public var and may be set to
                            // null before the posted block runs.
                            if (null != adContainer) {
                                try {
                                    // A hidden container gives no usable size, so this ends the
                                    // splash through onComplete rather than through failPlatform.
                                    if (adContainer!!.visibility == View.VISIBLE) {
                                        val width = adContainer!!.width
                                        val height = adContainer!!.height
                                        loadCsjWithSize(adManager, sConfig, width, height)
                                    } else {
                                        onComplete(false, "pro.elrevio.ad.AdSdkS.loadCsj:load时广告容器不可见，且未传入宽高")
                                    }
                                } catch (e: Throwable) {
                                    failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj异常", "c")
                                    e.printStackTrace()
                                }
                            } else {
                                onComplete(false, "pro.elrevio.ad.AdSdkS.loadCsj:load时未传入广告容器,且未传入宽高")
                            }
                        }
                    } else {
                        onComplete(false, "pro.elrevio.ad.AdSdkS.loadCsj:load时未传入广告容器,且未传入宽高")
                    }
                } else {
                    failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj未初始化", "c")
                }
            }
        } catch (e: Throwable) {
            failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj异常", "c")
            e.printStackTrace()
        }
    }

    /**
     * Requests the csj splash with the pixel size as image size and the same size converted by
     * AdSdkUnitUtil.px2dpReal as express view size; results arrive in the SplashAdListener below.
     */
    private fun loadCsjWithSize(
        adManager: TTAdManager,
        sConfig: AdSdkConfigBean.Data,
        width: Int,
        height: Int
    ) {
        val csjAdNative = adManager.createAdNative(context)
        val expressWidth = AdSdkUnitUtil.px2dpReal(context, width)
        val expressHeight = AdSdkUnitUtil.px2dpReal(context, height)
        csjAdNative.loadSplashAd(
            AdSlot.Builder().setCodeId(sConfig.csjKaiping).setImageAcceptedSize(
                width, height
            ).
                setExpressViewAcceptedSize(expressWidth.toFloat(), expressHeight.toFloat())
                .build(),
            object : TTAdNative.SplashAdListener {
                override fun onError(i: Int, s: String) {
                    try {
                        failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj开屏失败:code:$i,msg:$s", "c")
                    } catch (e: Throwable) {
                        failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj异常", "c")
                        e.printStackTrace()
                    }
                }

                override fun onTimeout() {
                    try {
                        failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj开屏超时", "c")
                    } catch (e: Throwable) {
                        failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj异常", "c")
                        e.printStackTrace()
                    }
                }

                // Keeps the ad and attaches the interaction callbacks before any display, so show
                // and click events reach onLis; if show() came during loading the ad is shown
                // here, and onAdLoaded fires after that attempt.
                override fun onSplashAdLoad(ttSplashAd: TTSplashAd?) {
                    try {
                        isLoaded = true
                        csjSplashAd = ttSplashAd
                        setUp(csjSplashAd, onLis)
                        if (isNeedShowWhenLoad) {
                            showCsj()
                        }
                        onLis.onAdLoaded()
                    } catch (e: Throwable) {
                        failPlatform("pro.elrevio.ad.ADSdkS.loadCsj:csj异常", "c")
                        e.printStackTrace()
                    }
                }

                // A show calls AdSdkHttpUtil.upload(1, 1) and a click upload(1, 2) before
                // forwarding to onLis; skip and time-over both end the splash as successful.
                private fun setUp(csjSplashAd: TTSplashAd?, onLis: OnAdSdkSplashListener) {
                    csjSplashAd?.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        override fun onAdClicked(view: View?, i: Int) {
                            AdSdkHttpUtil.upload(1, 2)
                            onLis.onAdClick()
                        }

                        override fun onAdShow(view: View?, i: Int) {
                            AdSdkHttpUtil.upload(1, 1)
                            onLis.onAdShow()
                        }

                        override fun onAdSkip() {
                            onComplete(true, "成功")
                        }

                        override fun onAdTimeOver() {
                            onComplete(true, "成功")
                        }
                    })
                }
            }, 5000
        )
    }

    /**
     * Builds the gdt SplashAD with its listener before fetching; onADLoaded either shows the ad at
     * once when show() came first or leaves it in gdtSplash for show().
     */
    private fun loadGdt(sConfig: AdSdkConfigBean.Data) {
        try {
            showPlatform = "g"
            if (sConfig.gdtKaipingid == "") {
                failPlatform("pro.elrevio.ad.AdSdkS.loadGdt:gdt广告位id为空", "g")
            } else {
                gdtSplash = SplashAD(
                    context, sConfig.gdtKaipingid, object : SplashADListener {
                        // Dismissal counts as a successful completion, with an empty message.
                        override fun onADDismissed() {
                            try {
                                onComplete(true, "")
                            } catch (e: Throwable) {
                                adContainer?.removeAllViews()
                                failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt异常", "g")
                                e.printStackTrace()
                            }
                        }

                        override fun onNoAD(adError: AdError?) {
                            try {
                                // Clears anything the failed ad put in the container before
                                // reporting the failure.
                                adContainer?.removeAllViews()
                                failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt开屏广告失败:code:" + adError?.errorCode + "  msg:" + adError?.errorMsg, "g")
                            } catch (e: Throwable) {
                                failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt异常", "g")
                                e.printStackTrace()
                            }
                        }

                        override fun onADPresent() {
                        }

                        override fun onADLoaded(leftTime: Long) {
                            try {
                                // Download confirmation is routed to
                                // AdSdkDownloadApkConfirmDialogWebView only when
                                // AdSdk.isOpenDownloadConfirm is set; attaching it on load, before
                                // showAd, puts it in place before the ad is displayed.
                                if (AdSdk.isOpenDownloadConfirm) {
                                    if (gdtSplash != null) {
                                        gdtSplash!!.setDownloadConfirmListener(object : DownloadConfirmListener {
                                            override fun onDownloadConfirm(
                                                activity: Activity?,
                                                i: Int,
                                                s: String?,
                                                callBack: DownloadConfirmCallBack?
                                            ) {
                                                val dialog = AdSdkDownloadApkConfirmDialogWebView(activity, i, s, callBack)
                                                dialog.show()
                                            }
                                        })
                                    }
                                }
                                //获得广告后的回调
                                isLoaded = true
                                // Set when show() ran before the ad arrived, so the display
                                // happens here instead of in show().
                                if (isNeedShowWhenLoad) {
                                    if (gdtSplash != null) {
                                        gdtSplash!!.showAd(adContainer)
                                    } else {
                                        adContainer?.removeAllViews()
                                        failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt加载完成后展示时未初始化", "g")
                                    }
                                }

                                onLis.onAdLoaded()
                            } catch (e: Throwable) {
                                adContainer?.removeAllViews()
                                failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt异常", "g")
                                e.printStackTrace()
                            }
                        }

                        override fun onADExposure() {
                            try {
                                AdSdkHttpUtil.upload(1, 1)
                                onLis.onAdShow()
                            } catch (e: Throwable) {
                                adContainer?.removeAllViews()
                                failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt异常", "g")
                                e.printStackTrace()
                            }
                        }

                        override fun onADClicked() {
                            try {
                                AdSdkHttpUtil.upload(1, 2)
                                onLis.onAdClick()
                            } catch (e: Throwable) {
                                adContainer?.removeAllViews()
                                failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt异常", "g")
                                e.printStackTrace()
                            }
                        }

                        override fun onADTick(leftTime: Long) {}
                    }, 5000
                )
                // gdtSplash was assigned just above, so the !! cannot fail here.
                if (isAutoShow) {
                    gdtSplash!!.fetchAndShowIn(adContainer)
                } else {
                    gdtSplash!!.fetchAdOnly()
                }
            }
        } catch (e: Throwable) {
            failPlatform("pro.elrevio.ad.ADSdkS.loadGdt:gdt异常", "g")
            e.printStackTrace()
        }
    }

    private fun loadKs(sConfig: AdSdkConfigBean.Data) {
        try {
            showPlatform = "k"
            if (sConfig.ksKaiping == "") {
                failPlatform("pro.elrevio.ad.ADSdkS.loadKs:ks广告位id为空", "k")
            } else {
                // toLong throws on a non-numeric id; the outer catch turns that into a ks failure
                // through failPlatform.
                val posId = sConfig.ksKaiping.toLong()
                val scene = KsScene.Builder(posId)
                    .needShowMiniWindow(false)
                    .build()
                // A null AdSdk.ksManager is reported as ks not initialized, a platform failure
                // rather than a completion.
                val ksAdManager = AdSdk.ksManager
                if (ksAdManager != null) {
                    ksAdManager.loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {

                        override fun onRequestResult(i: Int) {
                        }

                        override fun onError(i: Int, s: String) {
                            failPlatform("pro.elrevio.ad.ADSdkS.loadKs:ksSplash失败:msg:$s code:$i", "k")
                        }

                        // Same order as the csj path: keep the ad, show it at once if show() is
                        // waiting, then notify onAdLoaded.
                        override fun onSplashScreenAdLoad(ksSplashScreenAd: KsSplashScreenAd?) {
                            try {
                                isLoaded = true
                                ksSplash = ksSplashScreenAd
                                if (isNeedShowWhenLoad) {
                                    showKs()
                                }
                                onLis.onAdLoaded()
                            } catch (e: Throwable) {
                                failPlatform("pro.elrevio.ad.ADSdkS.loadKs:ks异常", "k")
                                e.printStackTrace()
                            }
                        }
                    })
                } else {
                    failPlatform("pro.elrevio.ad.ADSdkS.loadKs:ks未初始化", "k")
                }
            }
        } catch (e: Throwable) {
            failPlatform("pro.elrevio.ad.ADSdkS.loadKs:ks异常", "k")
            e.printStackTrace()
        }
    }

    /**
     * Shorthand used by the ks end and skip callbacks.
     */
    private fun onComplete() {
        onComplete(true, "成功")
    }

    /**
     * A paused page only records sIsNeedJumpWhenResume; otherwise the first call clears
     * isCanJumpOnComplete, reports showPlatform to AdSdkPlatformUtil.success for success and
     * failure alike, uploads (1, 3) only on failure, and notifies onLis.
     */
    private fun onComplete(isSuccess: Boolean, msg: String) {
        try {
            AdSdkLogger.e(msg)
            if (sIsSplashPaused) { //页面暂停
                sIsNeedJumpWhenResume = true
            } else {
                if (isCanJumpOnComplete) {
                    isCanJumpOnComplete = false
                    if (null == mAdSdkPlatformUtil) {
                        AdSdkLogger.e("pro.elrevio.ad.ADSdkS.onComplete:mADSdkPlatformUtil为空")
                    } else {
                        mAdSdkPlatformUtil!!.success(showPlatform)
                    }
                    if (!isSuccess) {
                        AdSdkHttpUtil.upload(1, 3)
                    }
                    onLis.onComplete(isSuccess, msg)
                }
            }
        } catch (e: Throwable) {
            // This exception path notifies onLis directly, outside the isCanJumpOnComplete guard,
            // so here the listener can hear more than one completion.
            onLis.onComplete(false, "pro.elrevio.ad.ADSdkS.onComplete(boolean, java.lang.String):异常")
            e.printStackTrace()
        }
    }

    fun load() {
        try {
            isCalleLoad = true
            // Reset so that show() defers while this new request is in flight.
            isLoaded = false
            val sConfig = AdSdk.sConfig
            if (sConfig != null) {
                // The six splash values from the shared config go to AdSdkPlatformUtil in this
                // order; its callbacks start a loader or end the splash. A new instance replaces
                // any from an earlier load().
                mAdSdkPlatformUtil = AdSdkPlatformUtil(
                    "AdType_splash", sConfig.kaiping1, sConfig.kaiping2, sConfig.kaiping3, sConfig.kaipingGdt, sConfig.kaipingCsj, sConfig.kaipingKs,
                    object : AdSdkPlatformUtil.OnShowWhichPlatformLis {
                        override fun onGdt() {
                            loadGdt(sConfig)
                        }

                        override fun onKs() {
                            loadKs(sConfig)
                        }

                        override fun onCsj() {
                            loadCsj(sConfig)
                        }

                        override fun onFailed(msg: String) {
                            onComplete(false, msg)
                        }
                    }
                )
                mAdSdkPlatformUtil!!.start()
            } else {
                // Without AdSdk.sConfig there are no slot ids, so the splash ends as failed.
                onComplete(false, "pro.elrevio.ad.ADSdkS.load:开屏时初始化异常")
            }
        } catch (e: Throwable) {
            onComplete(false, "pro.elrevio.ad.ADSdkS.load:异常")
            e.printStackTrace()
        }
    }

    /**
     * Only loadCsj reads these, and only when both are non-zero; they stay set for any later
     * load().
     */
    fun loadWithSize(width: Int, height: Int) {
        loadWithSize_width = width
        loadWithSize_height = height
        load()
    }
    
    fun show() {
        try {
            // The value AdSdkLogger.e returns for the logged text becomes the listener message;
            // this bypasses onComplete and its guard.
            if (isShowed) {
                onLis.onComplete(
                    false,
                    AdSdkLogger.e("pro.elrevio.ad.ADSdkS.show:一个广告对象只能show一次")
                )
            } else {
                // Set before any display attempt, so a deferred or failing show also counts as the
                // single allowed call.
                isShowed = true
                if (isCalleLoad) {
                    if (isLoaded) {
                        // Only gdt is displayed inline; ks and csj build their views in showKs and
                        // showCsj.
                        when (showPlatform) {
                            "g" -> {
                                if (null != adContainer) {
                                    if (gdtSplash != null) {
                                        gdtSplash!!.showAd(adContainer)
                                    } else {
                                        failPlatform("pro.elrevio.ad.ADSdkS.show:gdt展示时未初始化", "g")
                                    }
                                } else {
                                    failPlatform("pro.elrevio.ad.ADSdkS.show:gdtContainer为null", "g")
                                }
                            }
                            "k" -> {
                                showKs()
                            }
                            "c" -> {
                                showCsj()
                            }
                            else -> {
                            }
                        }
                    } else {
                        // Load still in flight: the platform's loaded callback will perform the
                        // display.
                        isNeedShowWhenLoad = true
                    }
                } else {
                    // show() without a prior load starts loading itself; the flag is set first so
                    // the loaded callback displays the ad.
                    isNeedShowWhenLoad = true
                    load()
                }
            }
        } catch (e: Throwable) {
            onComplete(false, "pro.elrevio.ad.ADSdkS.show:异常")
            e.printStackTrace()
        }
    }

    /**
     * Replaces the container before showing, so the ad goes into the view given here rather than
     * the constructor's.
     */
    fun show(adContainer: ViewGroup) {
        this.adContainer = adContainer
        show()
    }

    /**
     * Builds the ks view with its interaction callbacks, then fills the container with it at full
     * size; end and skip finish the splash as successful, and a show error goes to failPlatform.
     */
    private fun showKs() {
        try {
            val sConfig = AdSdk.sConfig
            if (sConfig != null) {
                if (ksSplash != null) {
                    val view = ksSplash!!.getView(context, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                        override fun onAdClicked() {
                            AdSdkHttpUtil.upload(1, 2)
                            onLis.onAdClick()
                        }

                        override fun onAdShowError(i: Int, s: String) {
                            failPlatform("pro.elrevio.ad.ADSdkS.ksShow:ksSplash失败:msg:$s code:$i", "k")
                        }

                        override fun onAdShowStart() {
                            AdSdkHttpUtil.upload(1, 1)
                            onLis.onAdShow()
                        }

                        override fun onAdShowEnd() {
                            onComplete()
                        }

                        override fun onDownloadTipsDialogShow() {}

                        override fun onDownloadTipsDialogDismiss() {}

                        override fun onDownloadTipsDialogCancel() {}
                        override fun onSkippedAd() {
                            onComplete()
                        }
                    })
                    // Emptying the container first leaves the splash view as its only child.
                    adContainer?.removeAllViews()
                    val container = adContainer
                    if (container != null) {
                        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    } else {
                        onComplete(false, "pro.elrevio.ad.ADSdkS.ksShow:广告容器为空")
                    }
                } else {
                    AdSdkLogger.e("pro.elrevio.ad.ADSdkS.ksShow:ksSplash为空")
                }
            } else {
                AdSdkLogger.e("pro.elrevio.ad.ADSdkS.ksShow:ADSdk.sConfig为空")
            }
        } catch (e: Throwable) {
            onComplete(false,"pro.elrevio.ad.ADSdkS.ksShow:异常")
            e.printStackTrace()
        }
    }

    /**
     * Clears the container and adds the csj splash view; the interaction listener was attached in
     * onSplashAdLoad, so skip and time-over reach onComplete. With a null csjSplashAd nothing is
     * logged or reported.
     */
    private fun showCsj() {
        try {
            val ad = csjSplashAd
            if (null != ad) {
                if (AdSdk.sConfig != null) {
                    if (null != adContainer) {
                        adContainer?.removeAllViews()
                    } else {
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkS.showCsj.广告容器为空")
                    }
                    val container = adContainer
                    if (container != null) {
                        container.addView(ad.splashView)
                        return
                    }
                }
                AdSdkLogger.e("pro.elrevio.ad.ADSdkS.csjShow:ADSdk.sConfig为空")
            }
        } catch (e: Throwable) {
            failPlatform("pro.elrevio.ad.ADSdkS.csjShow:异常", "c")
            e.printStackTrace()
        }
    }
}
