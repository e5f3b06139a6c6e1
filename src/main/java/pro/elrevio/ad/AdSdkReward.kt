/*
 * Wraps one rewarded-video ad that may come from one of three ad SDKs, and forwards each SDK's
 * callbacks to a single OnAdSdkRewardListener. load() builds an AdSdkPlatformUtil from
 * AdSdk.sConfig. Its callbacks set showPlatform and call loadGdt, loadCsj or loadKs, and each
 * loader answers with failedPlatform on a missing id or an error, and with success once the ad
 * shows. show() either plays an ad that is already loaded or sets isNeedShowWhenLoad so the loader
 * plays it on arrival, calling load() first if it has not run. isLoaded, isRewarded, isShowed and
 * the stored ad objects are shared by all three paths, and setServerCallBack must run before
 * loading for its values to reach the SDKs.
 */
package pro.elrevio.ad

import android.app.Activity
import android.os.Bundle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.util.AdError

import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.confirm.AdSdkDownloadApkConfirmDialogWebView
import pro.elrevio.ad.listener.OnAdSdkRewardListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil

/**
 * activity is used both to build each SDK request and to show the ad. onLis may be null, and every
 * event then falls back to a log line.
 */
class AdSdkReward(
    val activity: Activity,
    val onLis: OnAdSdkRewardListener?
) {
    /**
     * Assigned inside loadGdt through apply, right after construction and before loadAD, so the
     * listener's callbacks can reach it. ecpm, ecpmLevel and adNetWorkName read only this field,
     * so they stay null when another platform was chosen.
     */
    private var gdtAd: RewardVideoAD? = null
    /**
     * Assigned only in load(). Every loader and SDK callback calls it, and those run only after
     * load() has assigned it and called start().
     */
    private lateinit var platformUtil: AdSdkPlatformUtil
    private var csjAd: TTRewardVideoAd? = null
    private var ksAd: KsRewardVideoAd? = null

    /**
     * True from the start of load() until either the sConfig check fails or the selector reports
     * onFailed. show() uses it to decide whether load() still has to be called.
     */
    private var isCalledPreload = false
    /**
     * Set by a loader's callback only when a usable ad object has arrived, and never cleared.
     */
    private var isLoaded = false
    /**
     * Set by show() when no ad is ready yet. Each loader checks it in its load callback and plays
     * the ad immediately when it is true.
     */
    private var isNeedShowWhenLoad = false

    val ecpm get() = gdtAd?.ecpm
    val ecpmLevel get() = gdtAd?.ecpmLevel
    val adNetWorkName get() = gdtAd?.adNetWorkName

    /**
     * One-shot guard. It is set on the first show() even if that call only waits for loading or
     * later throws, so any second show() reports an error.
     */
    private var isShowed = false

    /**
     * userId and data start empty. They are copied into each SDK's request (verification options,
     * AdSlot or KsScene extras) when that request is built.
     */
    private var userId = ""
    private var data = ""

    /**
     * Has effect only if called before the loader runs, because loadGdt, loadCsj and loadKs read
     * both fields while building their requests.
     */
    fun setServerCallBack(userId: String, data: String) {
        this.userId = userId
        this.data = data
    }

    /**
     * Holds "g", "c" or "k", set by the selector callback right before the matching loader runs.
     * While it is still empty, the when in show() matches no branch and does nothing.
     */
    private var showPlatform = ""

    /**
     * Reports an error instead of showing for any second call on the same object. Otherwise it
     * plays, defers, or starts loading, depending on the two flags below.
     */
    fun show() {
        try {
            if (isShowed) {
                onLis?.onError(
                    AdSdkLogger.e("${AdSdkReward::class.java.name}.show:一个广告对象只能show一次")
                ) ?: AdSdkLogger.e("reward监听器为空")
                return
            } else {
                isShowed = true
            }
            // There are three cases. If load() never ran, the flag is set and loading starts. If
            // loading is in progress, only the flag is set. If the ad is loaded, it plays now.
            if (isCalledPreload) {
                if (isLoaded) {
                    // Each show call returns Unit, so the run block is reached only when the
                    // stored ad for the chosen platform is null.
                    when (showPlatform) {
                        "g" ->
                            gdtAd?.showAD(activity) ?: run {
                                AdSdkHttpUtil.upload(8, 3)
                                onLis?.onError(
                                    AdSdkLogger.e("${AdSdkReward::class.java.name}.show:gdtAd为null")
                                ) ?: AdSdkLogger.e("reward监听器为空")
                            }
                        "c" ->
                            csjAd?.showRewardVideoAd(activity) ?: run {
                                AdSdkHttpUtil.upload(8, 3)
                                onLis?.onError(
                                    AdSdkLogger.e("${AdSdkReward::class.java.name}.show:csjAd为null")
                                ) ?: AdSdkLogger.e("reward监听器为空")
                            }
                        "k" ->
                            ksAd?.showRewardVideoAd(activity, null) ?: run {
                                AdSdkHttpUtil.upload(8, 3)
                                onLis?.onError(
                                    AdSdkLogger.e("${AdSdkReward::class.java.name}.show:ksad为null")
                                ) ?: AdSdkLogger.e("reward监听器为空")
                            }
                    }
                } else {
                    // The ad is still loading, or the selector is still moving between platforms.
                    // The loader that succeeds will see the flag and show the ad.
                    isNeedShowWhenLoad = true
                }
            } else {
                isNeedShowWhenLoad = true
                load()
            }
        } catch (e: Throwable) {
            // Any exception during show() becomes a single onError, and the stack trace is
            // printed.
            onLis?.onError(
                AdSdkLogger.e("${AdSdkReward::class.java.name}.show:异常")
            ) ?: AdSdkLogger.e("reward监听器为空")
            e.printStackTrace()
        }
    }

    /**
     * Can be called ahead of show() to preload. show() also calls it when it has not run yet.
     */
    fun load() {
        try {
            // This is set before the config check and cleared again when sConfig is null, so a
            // later show() calls load() again.
            isCalledPreload = true
            val data = if (AdSdk.sConfig != null) AdSdk.sConfig!! else {
                onLis?.onError(
                    AdSdkLogger.e("${AdSdkReward::class.java.name}.load:AdSdk.sConfig为空")
                )
                isCalledPreload = false
                return
            }
            // Receives the reward slot's jili1 to jili3 and per-platform config fields, and
            // reports its choice through one of the four callbacks below. The loaders report back
            // through failedPlatform and success, using the same single-letter tag.
            platformUtil = AdSdkPlatformUtil(
                "AdType_reward",
                data.jili1,
                data.jili2,
                data.jili3,
                data.jiliGdt,
                data.jiliCsj,
                data.jiliKs,
                object : AdSdkPlatformUtil.OnShowWhichPlatformLis {
                    // showPlatform is set before loading starts, so show() picks the matching ad
                    // as soon as isLoaded becomes true.
                    override fun onGdt() {
                        showPlatform = "g"
                        loadGdt(data)
                    }

                    override fun onCsj() {
                        showPlatform = "c"
                        loadCsj(data)
                    }

                    override fun onKs() {
                        showPlatform = "k"
                        loadKs(data)
                    }

                    // Reached when the selector has no platform left to try. Like the
                    // missing-config branch, it clears isCalledPreload and reports through
                    // onError.
                    override fun onFailed(msg: String) {
                        isCalledPreload = false
                        AdSdkHttpUtil.upload(9, 3)
                        onLis?.onError(
                            AdSdkLogger.e("pro.elrevio.ad.AdSdkDialog3.load:$msg")
                        ) ?: AdSdkLogger.e("reward监听器为空")
                    }
                }
            )
            // Called last, after the platformUtil field is assigned, because the callbacks it
            // triggers use platformUtil.failedPlatform and success.
            platformUtil.start()
        } catch (e: Throwable) {
            onLis?.onError(
                AdSdkLogger.e("${AdSdkReward::class.java.name}.load:异常")
            ) ?: AdSdkLogger.e("reward监听器为空")
            e.printStackTrace()
        }
    }

    /**
     * Loads through the com.qq.e RewardVideoAD. Every failure goes back to the selector as
     * failedPlatform("g"), which may then pick another platform.
     */
    private fun loadGdt(data: AdSdkConfigBean.Data) {
        try {
            // The check is on the id actually used, which is jhgJiliId when jhgAppId is set.
            val gdtId = if (data.jhgAppId != "") data.jhgJiliId else data.gdtJili
            if (gdtId == "") {
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadGdt:gdt广告位id为空")
                platformUtil.failedPlatform("g")
                return
            }
            // apply stores the object in gdtAd before loadAD runs, so onADLoad and show() can use
            // the field.
            val rewardVideoAD = RewardVideoAD(
                activity,
                gdtId,
                object : RewardVideoADListener {
                    override fun onADLoad() {
                        try {
                            // When AdSdk.isOpenDownloadConfirm is set, download prompts from this
                            // ad go through AdSdkDownloadApkConfirmDialogWebView, which receives
                            // the SDK's confirm callback.
                            if (AdSdk.isOpenDownloadConfirm) {
                                gdtAd?.setDownloadConfirmListener { companion, i, str, confirmCallBack ->
                                    AdSdkDownloadApkConfirmDialogWebView(
                                        companion,
                                        i,
                                        str,
                                        confirmCallBack
                                    ).show()
                                }
                            }
                            // isLoaded is set before the deferred-show check. A show() arriving
                            // after this point plays the ad directly instead of waiting.
                            isLoaded = true
                            if (isNeedShowWhenLoad) {
                                gdtAd?.showAD(activity) ?: run {
                                    AdSdkHttpUtil.upload(8, 3)
                                    onLis?.onError(
                                        AdSdkLogger.e("${AdSdkReward::class.java.name}.loadGdt:gdtAd为null")
                                    ) ?: AdSdkLogger.e("reward监听器为空")
                                }
                            }
                            // onAdLoad is sent after any immediate show started above.
                            onLis?.onAdLoad() ?: AdSdkLogger.e("reward监听器为空")
                        } catch (e: Throwable) {
                            onLis?.onError(
                                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadGdt:异常")
                            ) ?: AdSdkLogger.e("reward监听器为空")
                            e.printStackTrace()
                        }
                    }

                    override fun onVideoCached() {
                        onLis?.onVideoCached() ?: AdSdkLogger.e("reward监听器为空")
                    }

                    override fun onADShow() {
                        // Counts as a show. It reports upload(8, 1), tells the listener, and marks
                        // "g" as successful in the selector.
                        AdSdkHttpUtil.upload(8, 1)
                        onLis?.onAdShow() ?: AdSdkLogger.e("reward监听器为空")
                        platformUtil.success("g")
                    }

                    override fun onADExpose() {
                    }

                    override fun onReward(map: MutableMap<String, Any>?) {
                        // This flag is latched here and later passed to onAdClose.
                        isRewarded = true
                        onLis?.onReward() ?: AdSdkLogger.e("reward监听器为空")
                    }

                    override fun onADClick() {
                        AdSdkHttpUtil.upload(8, 2)
                        onLis?.onAdClick() ?: AdSdkLogger.e("reward监听器为空")
                    }

                    override fun onVideoComplete() {
                        onLis?.onVideoComplete() ?: AdSdkLogger.e("reward监听器为空")
                    }

                    override fun onADClose() {
                        onLis?.onAdClose(isRewarded) ?: AdSdkLogger.e("reward监听器为空")
                    }

                    // Both load and play errors land here and advance the selector away from "g".
                    override fun onError(adError: AdError?) {
                        AdSdkLogger.e("${AdSdkReward::class.java.name}.loadGdt:gdtRewardFail code:${adError?.errorCode} msg:${adError?.errorMsg}")
                        platformUtil.failedPlatform("g")
                    }
                }).apply { gdtAd = this }

            val options = ServerSideVerificationOptions.Builder()
                .setUserId(userId)
                .setCustomData(this@AdSdkReward.data)
                .build()

            rewardVideoAD.setServerSideVerificationOptions(options)

            rewardVideoAD.loadAD()

        } catch (e: Throwable) {
            onLis?.onError(
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadGdt:异常")
            ) ?: AdSdkLogger.e("reward监听器为空")
            e.printStackTrace()
        }
    }

    /**
     * Starts false. Any platform's reward callback sets it, and it is passed to onAdClose.
     */
    private var isRewarded = false

    /**
     * Loads through TTAdSdk. An empty id, a null ad manager, a load error or a null ad each report
     * failedPlatform("c").
     */
    private fun loadCsj(data: AdSdkConfigBean.Data) {
        try {
            if (data.csjJili == "") {
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:csj广告位id为空")
                platformUtil.failedPlatform("c")
                return
            }

            // A null ad manager is treated as an SDK that has not finished initializing.
            val adManager = TTAdSdk.getAdManager() ?: run {
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:csj初始化未成功")
                platformUtil.failedPlatform("c")
                return
            }
            // Both the image size and the express view size are set to 1080 by 1920. userId and
            // data travel as the user id and media extra.
            val adSlot = AdSlot.Builder()
                .setCodeId(data.csjJili)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080f, 1920f)
                .setUserID(userId)
                .setMediaExtra(this.data)
                .build()

            // Stored in a companion field, so the listener stays referenced after this call. The
            // field is shared by every instance, and the newest load overwrites it.
            csjListener = object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:csjRewardFail code:$code msg:$message")
                    platformUtil.failedPlatform("c")
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    try {
                        // isLoaded is set only when ad is non-null. A null ad fails the "c"
                        // platform.
                        csjAd = ad
                        val loadedAd = csjAd
                        if (loadedAd != null) {
                            isLoaded = true
                            loadedAd.setRewardAdInteractionListener(object :
                                TTRewardVideoAd.RewardAdInteractionListener {
                                override fun onAdShow() {
                                    // A show reports upload(8, 1) and marks "c" successful. A bar
                                    // click reports upload(8, 2) as a click.
                                    AdSdkHttpUtil.upload(8, 1)
                                    onLis?.onAdShow() ?: AdSdkLogger.e("reward监听器为空")
                                    platformUtil.success("c")
                                }

                                override fun onAdVideoBarClick() {
                                    AdSdkHttpUtil.upload(8, 2)
                                    onLis?.onAdClick() ?: AdSdkLogger.e("reward监听器为空")
                                }

                                override fun onAdClose() {
                                    onLis?.onAdClose(isRewarded) ?: AdSdkLogger.e("reward监听器为空")
                                }

                                override fun onVideoComplete() {
                                    onLis?.onVideoComplete() ?: AdSdkLogger.e("reward监听器为空")
                                }

                                // A playback error is handed to the selector in the same way as a
                                // load failure.
                                override fun onVideoError() {
                                    AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:")
                                    platformUtil.failedPlatform("c")
                                }

                                override fun onRewardVerify(
                                    rewardVerify: Boolean,
                                    rewardAmount: Int,
                                    rewardName: String?,
                                    errorCode: Int,
                                    errorMsg: String?
                                ) {
                                    // The reward is marked and reported on every call, whatever
                                    // rewardVerify holds.
                                    isRewarded = true
                                    onLis?.onReward() ?: AdSdkLogger.e("reward监听器为空")
                                }

                                override fun onSkippedVideo() {
                                }

                                override fun onRewardArrived(
                                    isRewardValid: Boolean,
                                    rewardType: Int,
                                    extraInfo: Bundle?
                                ) {
                                }
                            })
                            // Plays at once when show() was called before loading finished.
                            if (isNeedShowWhenLoad) {
                                loadedAd.showRewardVideoAd(activity)
                            }
                        } else {
                            AdSdkHttpUtil.upload(8, 3)
                            AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:csjAd为null")
                            platformUtil.failedPlatform("c")
                        }
                        // onAdLoad also fires after the null-ad failure above.
                        onLis?.onAdLoad() ?: AdSdkLogger.e("reward监听器为空")
                    } catch (e: Throwable) {
                        onLis?.onError(
                            AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:异常")
                        ) ?: AdSdkLogger.e("reward监听器为空")
                        e.printStackTrace()
                    }
                }

                override fun onRewardVideoCached() {
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    onLis?.onVideoCached() ?: AdSdkLogger.e("reward监听器为空")
                }
            }

            // The request is sent only after the listener is stored. Results arrive through
            // csjListener.
            adManager.createAdNative(activity).loadRewardVideoAd(adSlot, csjListener)

        } catch (e: Throwable) {
            onLis?.onError(
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadCsj:异常")
            ) ?: AdSdkLogger.e("reward监听器为空")
            e.printStackTrace()
        }
    }

    /**
     * Loads through KsLoadManager from AdSdk.ksManager, reporting failedPlatform("k") for an empty
     * id, a missing manager, an error or an empty result.
     */
    private fun loadKs(data: AdSdkConfigBean.Data) {
        try {
            if (data.ksJili == "") {
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:id为空")
                platformUtil.failedPlatform("k")
                return
            }
            // toLong() throws on a non-numeric id. The outer catch then sends onError but does not
            // call failedPlatform.
            val builder = KsScene.Builder(data.ksJili.toLong())
                .screenOrientation(0)
            // userId and data are passed to the SDK as reward callback extras under thirdUserId
            // and extraData.
            builder.rewardCallbackExtraData(
                hashMapOf(
                    "thirdUserId" to userId,
                    "extraData" to this.data
                )
            )
            // A null ksManager is treated as an SDK that is not initialized, and the selector
            // moves on.
            if (AdSdk.ksManager != null) {

                // Stored in the companion field, like csjListener, before the request is sent.
                ksListener = object : KsLoadManager.RewardVideoAdListener {
                    override fun onError(code: Int, message: String?) {
                        AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:ksFail code:$code msg:$message")
                        platformUtil.failedPlatform("k")
                    }

                    override fun onRewardVideoAdLoad(adList: MutableList<KsRewardVideoAd>?) {
                        try {
                            // onVideoCached is sent before the list is checked, so it also happens
                            // for an empty list. isLoaded is set only for a usable ad.
                            onLis?.onVideoCached() ?: AdSdkLogger.e("reward监听器为空")
                            if (!(adList.isNullOrEmpty())) {
                                // Only the first ad of the list is used, and any others are
                                // ignored.
                                ksAd = adList[0]
                                val loadedAd = ksAd
                                if (loadedAd != null) {
                                    isLoaded = true
                                    loadedAd.setRewardAdInteractionListener(object :
                                        KsRewardVideoAd.RewardAdInteractionListener {
                                        override fun onAdClicked() {
                                            AdSdkHttpUtil.upload(8, 2)
                                            onLis?.onAdClick() ?: AdSdkLogger.e("reward监听器为空")
                                        }

                                        // Page dismissal is the close event for this platform, and
                                        // it carries the latched reward flag.
                                        override fun onPageDismiss() {
                                            onLis?.onAdClose(isRewarded) ?: AdSdkLogger.e("reward监听器为空")
                                        }

                                        // A play error is handed to the selector like a load
                                        // failure.
                                        override fun onVideoPlayError(code: Int, extra: Int) {
                                            AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:ksFail code:$code msg:$extra")
                                            platformUtil.failedPlatform("k")
                                        }

                                        override fun onVideoPlayEnd() {
                                            onLis?.onVideoComplete() ?: AdSdkLogger.e("reward监听器为空")
                                        }

                                        // Play start is what counts as a show here. It reports
                                        // upload(8, 1) and marks "k" successful.
                                        override fun onVideoPlayStart() {
                                            AdSdkHttpUtil.upload(8, 1)
                                            onLis?.onAdShow() ?: AdSdkLogger.e("reward监听器为空")
                                            platformUtil.success("k")
                                        }

                                        override fun onVideoSkipToEnd(lone: Long) {
                                        }

                                        // The reward is marked when the SDK verifies it. The extra
                                        // and step reward callbacks below do nothing.
                                        override fun onRewardVerify() {
                                            isRewarded = true
                                            onLis?.onReward() ?: AdSdkLogger.e("reward监听器为空")
                                        }

                                        override fun onExtraRewardVerify(extraRewardType: Int) {
                                        }

                                        override fun onRewardStepVerify(currentPlayTurn: Int, totalTurn: Int) {
                                        }
                                    })
                                    // Plays at once when show() was already waiting for the ad.
                                    if (isNeedShowWhenLoad) {
                                        loadedAd.showRewardVideoAd(activity, null)
                                    }
                                } else {
                                    AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:ksAd为null")
                                    platformUtil.failedPlatform("k")
                                }
                            } else {
                                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:ksAdCount is 0")
                                platformUtil.failedPlatform("k")
                            }
                            // onAdLoad is sent on every path through this callback, including the
                            // failures above.
                            onLis?.onAdLoad() ?: AdSdkLogger.e("reward监听器为空")
                        } catch (e: Throwable) {
                            onLis?.onError(
                                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:异常")
                            ) ?: AdSdkLogger.e("reward监听器为空")
                            e.printStackTrace()
                        }
                    }

                    override fun onRewardVideoResult(adList: MutableList<KsRewardVideoAd>) {
                    }
                }
                // Safe-call dispatch on the manager checked above. Results arrive through
                // ksListener.
                AdSdk.ksManager?.loadRewardVideoAd(builder.build(), ksListener)
            } else {
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:ks未初始化")
                platformUtil.failedPlatform("k")
            }
        } catch (e: Throwable) {
            onLis?.onError(
                AdSdkLogger.e("${AdSdkReward::class.java.name}.loadKs:异常")
            ) ?: AdSdkLogger.e("reward监听器为空")
            e.printStackTrace()
        }
    }

    /**
     * These fields hold the most recent SDK load listeners for all instances. Each loadCsj or
     * loadKs call replaces the previous one.
     */
    companion object {
        lateinit var csjListener: TTAdNative.RewardVideoAdListener
        lateinit var ksListener: KsLoadManager.RewardVideoAdListener
    }
}
