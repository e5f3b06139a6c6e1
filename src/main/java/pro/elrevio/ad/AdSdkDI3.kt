/*
 * Loads one interstitial ad from whichever of the gdt, csj or ks SDKs the AdSdkPlatformUtil built
 * in load() selects, and shows it at most once. The util calls back onGdt, onCsj or onKs. The
 * matching loadX method records the platform letter in showPlatform, requests the ad and stores it
 * in that platform's field. Load or render problems go back to the util through failedPlatform,
 * and a displayed ad through success. show() either displays the stored ad or sets
 * isNeedShowWhenLoad so the load callback displays it, calling load() first if it never ran.
 */
package pro.elrevio.ad

import android.app.Activity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.confirm.AdSdkDownloadApkConfirmDialogWebView
import pro.elrevio.ad.listener.OnAdSdkDialogListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil

/**
 * Description:插屏广告
 */
class AdSdkDI3(
    val activity: Activity,
    val onLis: OnAdSdkDialogListener?
) {
    /**
     * Assigned only inside load() when a config exists; the loadX methods are reached only through
     * this util's callbacks, so it is set before any of them reads it.
     */
    lateinit var adSdkPlatformUtil :AdSdkPlatformUtil
    /**
     * Set at the top of load(); show() uses it to choose between waiting for a load already
     * running and starting one itself.
     */
    private var isCalledPreload = false
    /**
     * Set to true by the load callback of whichever platform delivered an ad and never reset here;
     * show() displays immediately only when it is true.
     */
    var isLoaded = false
    /**
     * Set before the load state is checked, so a show() made while the ad is still loading also
     * uses up the single allowed call.
     */
    private var isShowed = false
    /**
     * Set by show() when no ad is ready; each platform's load callback checks it and displays the
     * ad as soon as it arrives.
     */
    private var isNeedShowWhenLoad = false
    /**
     * Read at different moments: gdt turns it into the autoplay-muted option when loadGdt runs,
     * while ks reads it when the play config is built at display time. The csj path never reads
     * it.
     */
    var hasVoice = true

    /**
     * Each field holds the ad object returned by its SDK; show() uses only the field that matches
     * showPlatform, so an ad left from an earlier platform attempt is ignored.
     */
    private var gdtAd:UnifiedInterstitialAD? = null
    private var csjAd:TTFullScreenVideoAd? = null
    private var ksAd:KsInterstitialAd? = null

    /**
     * Written at the start of loadGdt, loadCsj and loadKs, before the ad id check, so it names the
     * latest platform attempted, not necessarily one that loaded.
     */
    private var showPlatform = ""// 当前加载的平台，show时据此选择展示哪个广告

    /**
     * 获取ecpm级别
     *
     * @return ecpm级别（无gdt广告时返回null）
     */
    fun getEcpmLevel():String? {
        // These three getters read only the gdt ad, so after a csj or ks load they return null
        // even though an ad is loaded.
        return gdtAd?.ecpmLevel
    }

    /**
     * 获取ecpm
     * @return ecpm（无gdt广告时返回null）
     */
    fun getEcpm():Int? {
        return gdtAd?.ecpm
    }

    /**
     * 获取广告渠道名称
     *
     * @return 渠道名称（无gdt广告时返回null）
     */
    fun getAdNetWorkName():String? {
        return gdtAd?.adNetWorkName
    }

    /**
     *
     * 加载
     */
    fun load() {
        try {
            this.isCalledPreload = true
            // A null config means initialization did not succeed; the else branch reports failure
            // without creating the util, so no loadX runs.
            val config = AdSdk.sConfig
            if (config != null) {
                // The three chaping values and the per-platform ids are handed to the util, which
                // decides which callback to invoke; this class only reacts to the callback it
                // chooses.
                adSdkPlatformUtil = AdSdkPlatformUtil("AdType_interstitial",
                    config.chaping1, config.chaping2, config.chaping3,
                    config.chapingGdt, config.chapingCsj, config.chapingKs,object: AdSdkPlatformUtil.OnShowWhichPlatformLis {
                        override fun onCsj() {
                            loadCsj(config)
                        }

                        // Failures inside a single platform only call failedPlatform; the util's
                        // own failure message reaches onLis.onError here, together with upload(7,
                        // 3).
                        override fun onFailed(msg: String) {
                            AdSdkHttpUtil.upload(7, 3)
                            onLis?.onError(AdSdkLogger.e("AdSdkDI3.load:$msg"))
                        }

                        override fun onGdt() {
                            loadGdt(config)
                        }
                        override fun onKs() {
                            loadKs(config)
                        }
                    })

                // Called after the property is assigned, so loadX methods reached through the
                // callbacks can already use adSdkPlatformUtil.
                adSdkPlatformUtil.start()

            } else {
                AdSdkHttpUtil.upload(7, 3)
                onLis?.onError(AdSdkLogger.e("AdSdkDI3.load:AdSdk.sConfig为空:初始化未成功"))
            }

        }catch (t:Throwable) {
            onLis?.onError(AdSdkLogger.e("AdSdkDI3.load:异常"))
            t.printStackTrace()
        }
    }

    /**
     *
     * 加载gdt广告
     */
    private fun loadGdt(data: AdSdkConfigBean.Data) {
        try {
            showPlatform = "g"
            // Both ids empty means no id can be used, so the platform is marked failed without
            // creating an ad object.
            if (data.gdtChaping == "" && data.jhgChapingId == "") {
                AdSdkLogger.e("AdSdkDI3.loadGdt:gdtFail:gdt广告位为空")
                adSdkPlatformUtil.failedPlatform("g")
            } else {
                gdtAd = UnifiedInterstitialAD(
                    activity,
                    if (data.jhgAppId != "") data.jhgChapingId else data.gdtChaping,
                    object : UnifiedInterstitialADListener {
                        // For gdt, success is reported to the util on exposure, so the platform
                        // counts as successful only once the ad is actually seen.
                        override fun onADExposure() {

                            adSdkPlatformUtil.success("g")
                            AdSdkHttpUtil.upload(7, 1)
                            onLis?.onAdShow()
                        }

                        override fun onADClicked() {
                            AdSdkHttpUtil.upload(7, 2)
                            onLis?.onAdClick()
                        }

                        // No ad and render failure both return the platform through
                        // failedPlatform("g") without calling onLis.onError.
                        override fun onNoAD(error: AdError?) {
                            AdSdkLogger.e("AdSdkDI3.loadGdt:gdtFail:code:" + error?.errorCode + " msg:" + error?.errorMsg)
                            adSdkPlatformUtil.failedPlatform("g")
                        }

                        override fun onADClosed() {
                            onLis?.onAdClose()
                        }

                        override fun onADOpened() {

                        }

                        override fun onADLeftApplication() {

                        }

                        override fun onADReceive() {

                        }

                        // For gdt the ad counts as loaded only once rendering succeeds, not when
                        // onADReceive fires.
                        override fun onRenderSuccess() {
                            try {
                                // The confirm listener is attached before the possible show below,
                                // so an immediate display already uses the WebView confirm dialog
                                // when AdSdk.isOpenDownloadConfirm is on.
                                if (AdSdk.isOpenDownloadConfirm) {
                                    gdtAd?.setDownloadConfirmListener { activity, style, apkName, callback ->
                                        AdSdkDownloadApkConfirmDialogWebView(
                                            activity,
                                            style,
                                            apkName,
                                            callback
                                        ).show()
                                    }
                                }
                                isLoaded = true
                                // An earlier show() that found nothing ready set this flag, so the
                                // ad is displayed here; onLoaded is still called afterwards.
                                if (isNeedShowWhenLoad) {
                                    gdtAd?.show(activity)
                                }
                                onLis?.onLoaded()
                            } catch (t: Throwable) {
                                onLis?.onError(AdSdkLogger.e("AdSdkDI3.loadGdt:异常"))
                                t.printStackTrace()
                            }
                        }

                        override fun onRenderFail() {
                            AdSdkLogger.e("AdSdkDI3.loadGdt:onRenderFail渲染失败")
                            adSdkPlatformUtil.failedPlatform("g")
                        }

                        override fun onVideoCached() {

                        }
                    })

                // setAutoPlayMuted takes the inverse of hasVoice, so hasVoice true autoplays with
                // sound; the option is applied before loadAD is called.
                val adVideoOption:VideoOption.Builder = VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(!hasVoice)
                gdtAd?.setVideoOption(adVideoOption.build())
                // The elvis branch runs when the expression yields null, as when gdtAd is null; it
                // reports through upload(7, 3) and onError instead of failedPlatform.
                gdtAd?.loadAD()?: let {
                    AdSdkHttpUtil.upload(7, 3)
                    onLis?.onError(AdSdkLogger.e("AdSdkDI3.load:gdtAd为null"))
                }
            }

        }catch (t:Throwable) {
            onLis?.onError(AdSdkLogger.e("AdSdkDI3.loadGdt:异常"))
            t.printStackTrace()
        }
    }

    /**
     * 加载csj
     */
    private fun loadCsj(data: AdSdkConfigBean.Data) {
        try{
            showPlatform = "c"
            // An empty csj id fails this platform without contacting the SDK.
            if (data.csjChaping == "") {
                AdSdkLogger.e("AdSdkDI3.loadCsj:csj广告位id为空")
                adSdkPlatformUtil.failedPlatform("c")
            } else {
                val ttAdManager = TTAdSdk.getAdManager()
                // A null manager means csj was not initialized; this is reported as a platform
                // failure to the util, not as an error to onLis.
                if (ttAdManager != null) {
                    // The same 1080 by 1920 size is requested both as the express view size and
                    // the image size.
                    val adSlot =
                        AdSlot.Builder().setCodeId(data.csjChaping).setExpressViewAcceptedSize(1080f, 1920f)
                            .setImageAcceptedSize(1080, 1920).build()
                    ttAdManager.createAdNative(activity).loadFullScreenVideoAd(adSlot,
                        object : TTAdNative.FullScreenVideoAdListener {

                            override fun onError(code: Int, msg: String?) {
                                AdSdkLogger.e("AdSdkDI3.loadCsj: code:$code msg:$msg")
                                adSdkPlatformUtil.failedPlatform("c")
                            }

                            override fun onFullScreenVideoCached() {

                            }

                            // 全屏视频加载成功回调
                            override fun onFullScreenVideoAdLoad(ttFullScreenVideoAd: TTFullScreenVideoAd?) {
                                try {
                                    csjAd = ttFullScreenVideoAd
                                    // onLoaded runs before isLoaded is set. A listener that calls
                                    // show() from inside onLoaded finds isLoaded false and only
                                    // sets isNeedShowWhenLoad, which the check below then honours.
                                    onLis?.onLoaded()
                                    isLoaded = true
                                    //接收到广告资源之后
                                    csjAd?.setFullScreenVideoAdInteractionListener(object :
                                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

                                        override fun onVideoComplete() {
                                            // 视频播放完毕回调
                                        }

                                        override fun onSkippedVideo() {
                                            // 跳过视频播放回调
                                        }

                                        override fun onAdVideoBarClick() {
                                            // 点击下载bar回调
                                            AdSdkHttpUtil.upload(7, 2)
                                            onLis?.onAdClick()
                                        }

                                        // For csj, success is reported when the ad is shown,
                                        // matching the gdt exposure callback.
                                        override fun onAdShow() {
                                            AdSdkHttpUtil.upload(7, 1)
                                            onLis?.onAdShow()
                                            adSdkPlatformUtil.success("c")
                                        }

                                        override fun onAdClose() {
                                            onLis?.onAdClose()
                                        }
                                    })
                                    // Same deferred display as in gdt.
                                    if (isNeedShowWhenLoad) {
                                        csjAd?.showFullScreenVideoAd(activity)
                                    }
                                } catch (t: Throwable) {
                                    onLis?.onError(AdSdkLogger.e("AdSdkDI3.loadCsj:异常"))
                                    t.printStackTrace()
                                }
                            }

                            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {

                            }
                        })
                } else {
                    AdSdkLogger.e("AdSdkDI3.loadCsj:csj初始化未成功")
                    adSdkPlatformUtil.failedPlatform("c")
                }
            }
        } catch(t:Throwable){
            onLis?.onError(AdSdkLogger.e("AdSdkDI3.loadCsj:异常"))
            t.printStackTrace()
        }

    }

    /**
     * 加载ks
     */
    private fun loadKs(data: AdSdkConfigBean.Data) {
        try {
            showPlatform = "k"
            if (data.ksChaping == "") {
                AdSdkLogger.e("AdSdkDI3.loadKs:ks广告位id为空")
                adSdkPlatformUtil.failedPlatform("k")
            } else {

                // toLong throws NumberFormatException for a non-numeric id; the outer catch then
                // calls onLis.onError and failedPlatform is not called.
                val scene: KsScene = KsScene.Builder(data.ksChaping.toLong()).build()
                // Uses the shared ks load manager held by AdSdk; null means ks is not initialized
                // and is handled as a platform failure.
                val mKsLoadManager = AdSdk.ksManager
                if (mKsLoadManager != null) {
                    mKsLoadManager.loadInterstitialAd(scene, object :
                        KsLoadManager.InterstitialAdListener {

                        // 请求失败的回调
                        override fun onError(code: Int, msg: String?) {
                            AdSdkLogger.e("AdSdkDI3.loadKs:ksFail code:$code msg:$msg")
                            adSdkPlatformUtil.failedPlatform("k")
                        }

                        override fun onRequestResult(adNumber: Int) {

                        }

                        override fun onInterstitialAdLoad(adList: MutableList<KsInterstitialAd>?) {
                            try {
                                // A null or empty list is treated as a platform failure so the
                                // util can fall back. Only the first ad is ever used.
                                if (adList != null && adList.size > 0) {
                                    // As with csj, onLoaded comes before ksAd and isLoaded are
                                    // set, so a show() made from inside it only sets the flag, and
                                    // the check below displays the ad.
                                    onLis?.onLoaded()
                                    ksAd = adList[0]
                                    isLoaded = true

                                    ksAd?.setAdInteractionListener(object :
                                        KsInterstitialAd.AdInteractionListener {
                                        override fun onAdClicked() {
                                            AdSdkHttpUtil.upload(7, 2)
                                            onLis?.onAdClick()
                                        }

                                        override fun onAdClosed() {
                                            onLis?.onAdClose()
                                        }

                                        // For ks, success is reported when the ad is shown,
                                        // matching the other platforms.
                                        override fun onAdShow() {
                                            // 广告展示的回调
                                            AdSdkHttpUtil.upload(7, 1)
                                            onLis?.onAdShow()
                                            adSdkPlatformUtil.success("k")
                                        }

                                        // A play error is reported to the util as a ks platform
                                        // failure; ksAd and isLoaded are left as they are.
                                        override fun onVideoPlayError(code1: Int, code2: Int) {
                                            AdSdkLogger.e("AdSdkDI3.loadKs: ksonVideoPlayError: code1:$code1 code2:$code2")
                                            adSdkPlatformUtil.failedPlatform("k")
                                        }

                                        override fun onSkippedAd() {
                                            // 广告跳过的回调
                                        }

                                        override fun onVideoPlayEnd() {

                                        }

                                        override fun onVideoPlayStart() {

                                        }

                                        override fun onPageDismiss() {}
                                    })
                                    if (isNeedShowWhenLoad) {
                                        // Sound follows hasVoice as it is at display time.
                                        val interactionConfig: KsVideoPlayConfig =
                                            KsVideoPlayConfig.Builder().videoSoundEnable(hasVoice)
                                                .build()
                                        ksAd?.showInterstitialAd(activity, interactionConfig)
                                    }
                                } else {
                                    AdSdkLogger.e("AdSdkDI3.loadKs:ksFail adList为空")
                                    adSdkPlatformUtil.failedPlatform("k")
                                }
                            } catch (t: Throwable) {
                                onLis?.onError(AdSdkLogger.e("AdSdkDI3.loadKs:异常"))
                                t.printStackTrace()
                            }
                        }
                    })
                } else {
                    AdSdkLogger.e("AdSdkDI3.loadKs:ks初始化未成功")
                    adSdkPlatformUtil.failedPlatform("k")
                }
            }
        }catch (t:Throwable) {
            onLis?.onError(AdSdkLogger.e("AdSdkDI3.loadKs:异常"))
            t.printStackTrace()
        }

    }


    /**
     * 展示广告
     */
    fun show() {
        try {
            if (isShowed) {
                onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdsdkDialog1.show:一个广告对象只能show一次"))
                return
            }
            isShowed = true
            // Three cases: load never called sets the flag and starts load; load called without an
            // ad yet only sets the flag, and the pending callback displays it; a loaded ad is
            // shown now according to showPlatform.
            if (isCalledPreload) {
                if (isLoaded) {
                    // When isLoaded is true, showPlatform is already set, because each loadX
                    // writes it before its SDK callback can set isLoaded.
                    when (showPlatform) {

                        "g" -> {
                            // Each elvis branch runs when the matching ad field is null and
                            // reports through upload(7, 3) and onError.
                            gdtAd?.show(activity)?:let{
                                AdSdkHttpUtil.upload(7, 3)
                                onLis?.onError(AdSdkLogger.e("AdSdkDI3.show:gdtAd为null"))
                            }
                        }

                        "c" -> {
                            csjAd?.showFullScreenVideoAd(activity)?:let {
                                AdSdkHttpUtil.upload(7, 3)
                                onLis?.onError(AdSdkLogger.e("AdSdkDI3.show:csjAd为null"))
                            }
                        }

                        "k" -> {
                            val interactionConfig: KsVideoPlayConfig = KsVideoPlayConfig.Builder()
                                .videoSoundEnable(hasVoice).build()
                            ksAd?.showInterstitialAd(activity, interactionConfig)?:let {
                                AdSdkHttpUtil.upload(7, 3)
                                onLis?.onError(AdSdkLogger.e("AdSdkDI3.show:ksAd为null"))
                            }
                        }
                    }
                } else {
                    // show() displays nothing itself here; the running load's callback reads the
                    // flag and displays the ad.
                    isNeedShowWhenLoad = true
                }
            } else {
                // The flag is set before load() so that a load callback arriving during load()
                // already sees it.
                isNeedShowWhenLoad = true
                load()
            }
        }catch(t:Throwable) {
            // 未知异常
            onLis?.onError(AdSdkLogger.e("AdSdkDI3.show:异常"))
            t.printStackTrace()
        }
    }

}
