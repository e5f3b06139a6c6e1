/*
 * Loads native express feed ads from three ad SDKs, referred to as gdt, csj and ks, and wraps each
 * loaded ad in an AdSdkFeedHolder that hides the per-SDK differences in views, rendering and
 * callbacks. load() first waits for AdSdk to finish initializing. loadOne then hands the
 * configured platform order to an AdSdkPlatformUtil, whose onGdt/onCsj/onKs callbacks start a
 * one-ad request on one SDK. Every failure path reports failedPlatform with that platform's
 * letter. The gdt SDK delivers events through a single feed-level listener, so those events are
 * fanned out over adList to the holder whose view matches. showOne joins construction, load and a
 * ShowOneExpressListener for the single-ad case.
 */
package pro.elrevio.ad

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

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
import pro.elrevio.ad.listener.OnAdSdkFeedListener
import pro.elrevio.ad.listener.OnLoadAdSdkExpressListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil
import pro.elrevio.ad.util.AdSdkScreenUtil
import pro.elrevio.ad.util.AdSdkUnitUtil

/**
 * 信息流广告
 *
 * @param adWidthDp 期望的广告视图宽度（单位：dp）
 * @param adHeightDp 期望的广告视图高度（单位：dp）
 * @param onLoadLis 加载回调
 */
class AdSdkFeed(val activity: Context, val adCount: Int, val adWidthDp: Int, val adHeightDp: Int,
                val onLoadLis: OnLoadAdSdkExpressListener?) {

    /**
     * Leaves the height at 0. The gdt request turns 0 into WRAP_CONTENT, and csj receives 0f as
     * the express height.
     */
    constructor(activity: Context, adCount: Int, adWidthDp: Int, onLoadLis: OnLoadAdSdkExpressListener?) :
            this(activity, adCount, adWidthDp, 0, onLoadLis)

    /**
     * Both sizes are 0, so a non-dialog gdt request asks for MATCH_PARENT by WRAP_CONTENT.
     */
    constructor(activity: Context, adCount: Int, onLoadLis: OnLoadAdSdkExpressListener?) :
            this(activity, adCount, 0, 0, onLoadLis)

    /**
     * The type codes are stored in AdSdkFeedHolder.type and select the branch in getViewBase,
     * render and setOnFeedListener. Only type_gdt is visible outside the class.
     */
    companion object {

        val type_gdt = 1
        private val type_csj = 2
        private val type_ks = 3

        /**
         * 加载并展示一个信息流广告
         */
        @JvmStatic
        fun showOne(activity: Activity, adContainer: ViewGroup, adWidthDp: Int, adHeightDp: Int,
                    listener: OnAdSdkFeedListener?) {
            // Builds a feed for exactly one ad. ShowOneExpressListener receives the caller's
            // listener and the container.
            try {
                val loadSize = AdSdkFeed(
                        activity, 1, adWidthDp, adHeightDp, ShowOneExpressListener(listener, adContainer)
                )
                loadSize.load()

            } catch (e: Throwable) {
                // Whatever throws during construction or load() ends here. The caller's listener
                // gets the value AdSdkLogger.e returns for the message.
                AdSdkHttpUtil.upload(4, 3)
                listener?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.Companion.showOne:异常"))
                e.printStackTrace()
            }
        }

        /**
         * 同 [showOne]
         */
        @JvmStatic
        fun showOne(activity: Activity, adContainer: ViewGroup, adWidthDp: Int,
                    listener: OnAdSdkFeedListener?) {
            // A height of 0 means gdt uses WRAP_CONTENT.
            showOne(activity, adContainer, adWidthDp, 0, listener)
        }

        /**
         * 同 [showOne]
         */
        @JvmStatic
        fun showOne(activity: Activity, adContainer: ViewGroup, listener: OnAdSdkFeedListener?) {
            // Width and height of 0 mean gdt uses MATCH_PARENT and WRAP_CONTENT.
            showOne(activity, adContainer, 0, 0, listener)
        }

    }

    /**
     * state_wait is 0, which is the initial value of gdtState, csjState and ksState. checkFinish
     * treats 0 as "not finished yet".
     */
    internal val state_success = 1
    internal val state_fail = 2
    private val state_wait = 0
    /**
     * Each holder copies this value into its own field when it is constructed. Calling setHasExit
     * after holders exist does not change them, so it has to be set before load().
     */
    private var hasExit = false

    internal var banCsj = false
    /**
     * checkFinish returns early while any of these three states is still state_wait. It reports an
     * error only when all three are state_fail.
     */
    internal var gdtState = state_wait
    internal var csjState = state_wait
    internal var ksState = state_wait
    /**
     * These lists are read only by the addXxx2List helpers. A null list makes its helper log and
     * add nothing.
     */
    internal var gdtAdList: MutableList<NativeExpressADView>? = null
    /**
     * Replaced by every loadGdtOne call. getAdNetWorkName on both the feed and its holders reads
     * from whichever request was made most recently.
     */
    internal var gdtNativeExpressAD: NativeExpressAD? = null
    internal var csjAdList: MutableList<TTNativeExpressAd>? = null
    internal var ksAdList: MutableList<KsFeedAd>? = null
    internal lateinit var adSdkPlatformUtil: AdSdkPlatformUtil
    /**
     * Set by stopStatistic. It selects the chaping placement ids in all three loaders and is
     * copied into each single-ad holder as isStopStatistic.
     */
    internal var isUseFromDialog = false
    /**
     * Shared by checkFinish, which fills it in config order, and by the gdt request, which appends
     * to it. Every gdt event is dispatched over its entries.
     */
    internal val adList: ArrayList<AdSdkFeedHolder> = arrayListOf()

    /**
     * Appends one holder per csj ad. If two config slots both name "c", checkFinish calls this
     * twice and the same ads appear twice in adList.
     */
    private fun addCsj2List() {
        try {
            csjAdList?.let {
                for (feedAd in it) {
                    // Holders built here never get adSdkPlatformUtil or isStopStatistic set,
                    // unlike the single-ad path. Their getViewBase therefore skips the success
                    // report because the util is null.
                    adList.add(AdSdkFeedHolder(activity, feedAd, hasExit))
                }
            } ?: kotlin.run {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.addCsj2List:csjAdList为空")
            }
        } catch (e: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.addCsj2List:异常")
            e.printStackTrace()
        }
    }

    private fun addGdt2List() {
        try {
            gdtAdList?.let {
                for (view in it) {
                    adList.add(AdSdkFeedHolder(activity, view, hasExit))
                }
            } ?: kotlin.run {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.addGdt2List:gdtAdList为空")
            }
        } catch (e: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.addGdt2List:异常")
            e.printStackTrace()
        }
    }

    private fun addKs2List() {
        try {
            ksAdList?.let {
                for (feedAd in it) {
                    adList.add(AdSdkFeedHolder(activity, feedAd, hasExit))
                }
            } ?: kotlin.run {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.addKs2List:ksAdList为空")
            }
        } catch (e: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.addKs2List:异常")
            e.printStackTrace()
        }
    }

    /**
     * 各平台都加载结束后，按配置顺序汇总广告并回调
     */
    internal fun checkFinish() {
        // Waits until every platform has left state_wait, then merges the lists in the configured
        // order. For example, with yuansheng1="k", yuansheng2="g", yuansheng3="c", ks holders come
        // first, then gdt, then csj.
        try {
            val sConfig = AdSdk.sConfig
            if (sConfig != null) {
                if (gdtState == state_wait) {
                    return
                }
                if (csjState == state_wait) {
                    return
                }
                if (ksState == state_wait) {
                    return
                }
                // A mix of success and failure continues to the merge. Only a failure on all three
                // platforms stops here.
                if (gdtState == state_fail && csjState == state_fail && ksState == state_fail) {
                    AdSdkHttpUtil.upload(4, 3)
                    onLoadLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.checkFinish:加载失败,详情见日志AdSdk"))
                    return
                }
                // The three slots are handled independently. A letter other than "c", "g" or "k"
                // adds nothing, and a failed platform's helper only logs if its list is null.
                when (sConfig.yuansheng1) {
                    "c" -> addCsj2List()
                    "g" -> addGdt2List()
                    "k" -> addKs2List()
                }
                when (sConfig.yuansheng2) {
                    "c" -> addCsj2List()
                    "g" -> addGdt2List()
                    "k" -> addKs2List()
                }
                when (sConfig.yuansheng3) {
                    "c" -> addCsj2List()
                    "g" -> addGdt2List()
                    "k" -> addKs2List()
                }
                // The list can still be empty after a partial success, when the successful
                // platforms' lists were null or empty. That case is reported the same way as a
                // total failure.
                if (adList.size == 0) {
                    AdSdkHttpUtil.upload(4, 3)
                    onLoadLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.checkFinish:加载失败"))
                } else {
                    onLoadLis?.onLoaded(adList)
                }
            } else {
                // Reached when AdSdk.sConfig is null. Here the platform states are not examined at
                // all.
                AdSdkHttpUtil.upload(4, 3)
                onLoadLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.checkFinish:AdSdk.sConfig为空:初始化未成功"))
            }
        } catch (e: Throwable) {
            AdSdkHttpUtil.upload(4, 3)
            onLoadLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.checkFinish:异常"))
            e.printStackTrace()
        }
    }

    /**
     * Requests one csj express ad. Every path that does not end in an SDK callback reaches
     * failedPlatform("c") exactly once.
     */
    private fun loadCsjOne(it: AdSdkConfigBean.Data) {
        try {
            // Dialog mode uses the chaping id; otherwise the normal feed id is used.
            val codeId = if (isUseFromDialog) {
                it.csjChapingYuansheng
            } else {
                it.csjYuanshengheng
            }
            // The empty check tests the source field that matches the mode, so it is equivalent to
            // testing codeId.
            if (isUseFromDialog && it.csjChapingYuansheng == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj信息流插屏广告位id为空")
            } else if (!isUseFromDialog && it.csjYuanshengheng == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj信息流广告位id为空")
            } else {
                // The express size is passed in dp exactly as given, including 0 for defaulted
                // dimensions. The image size is fixed at 640 by 320.
                val adSlot: AdSlot = AdSlot.Builder()
                        .setCodeId(codeId)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(adWidthDp.toFloat(), adHeightDp.toFloat())
                        .setImageAcceptedSize(640, 320)
                        .build()
                // A null manager means csj was not initialized. The method logs and falls through
                // to failedPlatform below.
                val mTTAdManager = TTAdSdk.getAdManager()
                if (mTTAdManager != null) {
                    val mTTAdNative = mTTAdManager.createAdNative(activity)
                    mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                                override fun onError(code: Int, msg: String?) {
                                    AdSdkLogger.e(
                                            "pro.elrevio.ad.AdSdkFeed.load:csj信息流失败 msg:$msg code:$code")
                                    this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("c")
                                }

                                // A null p0 yields a holder whose csj is null. An empty list makes
                                // get(0) throw, and the catch reports failedPlatform("c").
                                override fun onNativeExpressAdLoad(p0: MutableList<TTNativeExpressAd>?) {
                                    try {
                                        val feedHolderList = arrayListOf<AdSdkFeedHolder>()
                                        feedHolderList.add(
                                                AdSdkFeedHolder(activity, p0?.get(0), hasExit).apply {
                                                    setIsStopStatistic(this@AdSdkFeed.isUseFromDialog)
                                                    this.adSdkPlatformUtil = this@AdSdkFeed.adSdkPlatformUtil
                                                }
                                        )
                                        // Unlike gdt, the listener receives a fresh one-element
                                        // list, not the shared adList.
                                        onLoadLis?.onLoaded(feedHolderList)
                                    } catch (e: Throwable) {
                                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadCsjOne:异常")
                                        this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("c")
                                        e.printStackTrace()
                                    }
                                }
                            }
                    )
                    // Returning skips the failedPlatform call below, because from here the outcome
                    // arrives only through onError or onNativeExpressAdLoad.
                    return
                } else {
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadCsjOne：csj初始化未成功")
                }
            }
            // Reached when the placement id is empty or the csj manager is null.
            this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("c")
        } catch (e: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadCsjOne:异常")
            this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("c")
            e.printStackTrace()
        }
    }

    /**
     * Requests one gdt express ad through a NativeExpressAD whose listener serves every gdt holder
     * in adList.
     */
    private fun loadGdtOne(it: AdSdkConfigBean.Data) {
        try {
            // A non-empty jhgAppId switches to the jhg ids for either mode. For example, dialog
            // mode with jhgAppId set uses jhgChapingYuanshengId; with jhgAppId empty it uses
            // gdtChapingYuansheng.
            val codeId = if (isUseFromDialog) {
                if (it.jhgAppId != "") it.jhgChapingYuanshengId else it.gdtChapingYuansheng
            } else {
                if (it.jhgAppId != "") it.jhgYuanshengId else it.gdtYuanshengheng
            }
            // Unlike csj and ks, the empty check here runs on the resolved id, and failedPlatform
            // is called in place rather than by falling through.
            if (codeId == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:gdt插屏广告位id为空")
                this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("g")
            } else {
                // In dialog mode with AdSdk.density above 0, the width is the full screen width
                // converted from px to dp. Otherwise a width of 0 becomes MATCH_PARENT and any
                // other value goes through dp2RealDp. A height of 0 becomes WRAP_CONTENT.
                val adSize = ADSize(
                        if (isUseFromDialog && AdSdk.density > 0) {
                            AdSdkUnitUtil.px2dp(activity, AdSdkScreenUtil.getScreenWidth(activity))
                        } else {
                            if (adWidthDp == 0) ViewGroup.LayoutParams.MATCH_PARENT else
                                AdSdkUnitUtil.dp2RealDp(activity, adWidthDp)
                        },
                        if (adHeightDp == 0) ViewGroup.LayoutParams.WRAP_CONTENT else
                            AdSdkUnitUtil.dp2RealDp(activity, adHeightDp)
                )
                // Every callback carries the view it concerns, and each holder's onGdt* method
                // ignores views that are not its own. This is how one listener serves several
                // holders.
                gdtNativeExpressAD = NativeExpressAD(
                        activity,
                        adSize,
                        codeId,
                        object : NativeExpressAD.NativeExpressADListener {
                            // Only gdt holders are asked, and the identity check inside each
                            // holder picks the one that was clicked.
                            override fun onADClicked(p0: NativeExpressADView?) {
                                adList.forEach {
                                    if (it.type == type_gdt) {
                                        it.onGdtClick(p0)
                                    }
                                }
                            }

                            override fun onADClosed(p0: NativeExpressADView?) {
                                adList.forEach {
                                    if (it.type == type_gdt) {
                                        it.onGdtAdClosed(p0)
                                    }
                                }
                            }

                            override fun onADExposure(p0: NativeExpressADView?) {
                                adList.forEach {
                                    if (it.type == type_gdt) {
                                        it.onGdtExposed(p0)
                                    }
                                }

                            }

                            override fun onADLeftApplication(p0: NativeExpressADView?) {
                                adList.forEach {
                                    if (it.type == type_gdt) {
                                        it.onGdtADLeftApplication(p0)
                                    }
                                }
                            }

                            // The download-confirm listener is attached to every returned view
                            // when enabled, but only the first view is wrapped in a holder. The
                            // shared adList is passed to onLoaded, so it also contains any holders
                            // added earlier.
                            override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {
                                try {
                                    if (AdSdk.isOpenDownloadConfirm) {
                                        p0?.forEach {
                                            it.setDownloadConfirmListener(AdSdkFeedDownloadConfirmListener())
                                        }
                                    }
                                    adList.add(
                                            AdSdkFeedHolder(activity, p0?.get(0), hasExit).apply {
                                                setIsStopStatistic(this@AdSdkFeed.isUseFromDialog)
                                                this.adSdkPlatformUtil = this@AdSdkFeed.adSdkPlatformUtil
                                            }
                                    )
                                    onLoadLis?.onLoaded(adList)
                                } catch (e: Throwable) {
                                    AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadGdtOne:异常")
                                    this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("g")
                                    e.printStackTrace()
                                }
                            }

                            // No ad or a request error: the message and code are logged, and the
                            // util is told gdt failed.
                            override fun onNoAD(p0: AdError?) {
                                AdSdkLogger.e(
                                        "pro.elrevio.ad.AdSdkFeed.load:gdt信息流失败 msg:${p0?.errorMsg} code:${p0?.errorCode}")
                                this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("g")
                            }

                            // Render failure reaches only the holder whose view matches, and that
                            // holder reports it through its onAdSdkLis.
                            override fun onRenderFail(p0: NativeExpressADView?) {
                                adList.forEach {
                                    if (it.type == type_gdt) {
                                        it.onGdtRenderFail(p0)
                                    }
                                }
                            }

                            override fun onRenderSuccess(p0: NativeExpressADView?) {
                                adList.forEach {
                                    if (it.type == type_gdt) {
                                        it.onGdtRenderSuccess(p0)
                                    }
                                }
                            }
                        })
                // Requests a single ad. Results arrive through onADLoaded or onNoAD.
                gdtNativeExpressAD?.loadAD(1)
            }
        } catch (e: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadGdtOne:异常")
            this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("g")
            e.printStackTrace()
        }
    }

    /**
     * Must run before the per-platform loaders, because they all read the lateinit
     * adSdkPlatformUtil. Each call replaces the util, which is then also copied into every
     * single-ad holder.
     */
    internal fun loadOne(it: AdSdkConfigBean.Data) {
        try {
            this@AdSdkFeed.adSdkPlatformUtil = AdSdkPlatformUtil(
                    "AdType_feed", it.yuansheng1,
                    it.yuansheng2, it.yuansheng3, it.yuanshengGdt,
                    it.yuanshengCsj, it.yuanshengKs,
                    object : AdSdkPlatformUtil.OnShowWhichPlatformLis {
                        override fun onCsj() {
                            loadCsjOne(it)
                        }

                        // The message from the util goes straight to the load listener after the
                        // same upload call used on every other error path.
                        override fun onFailed(message: String) {
                            AdSdkHttpUtil.upload(4, 3)
                            onLoadLis?.onError(message)
                        }

                        override fun onGdt() {
                            loadGdtOne(it)
                        }

                        override fun onKs() {
                            loadksOne(it)
                        }
                    }
            )
            // Starting the util is what triggers the first onGdt/onCsj/onKs callback. Nothing is
            // requested before this line.
            this@AdSdkFeed.adSdkPlatformUtil.start()
        } catch (e: Throwable) {
            AdSdkHttpUtil.upload(4, 3)
            onLoadLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadOne:异常"))
            e.printStackTrace()
        }
    }

    /**
     * Requests one ks feed ad. It is structured like loadCsjOne: early errors fall through to a
     * single failedPlatform("k").
     */
    private fun loadksOne(it: AdSdkConfigBean.Data) {
        try {
            val codeId = if (isUseFromDialog) {
                it.ksChapingYuansheng
            } else {
                it.ksYuanshengheng
            }
            if (isUseFromDialog && it.ksChapingYuansheng == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks信息流插屏广告位id为空")
            } else if (!isUseFromDialog && it.ksYuanshengheng == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks信息流广告位id为空")
            } else {
                // The id must parse as a Long. A non-numeric id throws NumberFormatException,
                // which the outer catch turns into failedPlatform("k"). Width and height are
                // converted from dp to px, unlike the dp sizes sent to csj.
                val scene = KsScene.Builder(codeId.toLong())
                        .width(AdSdkUnitUtil.dp2px(activity, adWidthDp))
                        .height(AdSdkUnitUtil.dp2px(activity, adHeightDp))
                        .adNum(1)
                        .build()

                val ksManager = AdSdk.ksManager
                if (ksManager != null) {
                    ksManager.loadConfigFeedAd(scene, object : KsLoadManager.FeedAdListener {
                        override fun onError(code: Int, msg: String?) {
                            AdSdkLogger.e(
                                    "pro.elrevio.ad.AdSdkFeed.load:ks信息流失败 msg:$msg code:$code")
                            this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("k")
                        }

                        // A null p0 yields a holder with a null ks. An empty list makes get(0)
                        // throw, and the catch reports failedPlatform("k").
                        override fun onFeedAdLoad(p0: MutableList<KsFeedAd>?) {
                            try {
                                val feedHolderList = arrayListOf<AdSdkFeedHolder>()
                                feedHolderList.add(
                                        AdSdkFeedHolder(activity, p0?.get(0), hasExit).apply {
                                            setIsStopStatistic(this@AdSdkFeed.isUseFromDialog)
                                            this.adSdkPlatformUtil = this@AdSdkFeed.adSdkPlatformUtil
                                        }
                                )
                                onLoadLis?.onLoaded(feedHolderList)
                            } catch (e: Throwable) {
                                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks未初始化")
                                this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("k")
                                e.printStackTrace()
                            }
                        }
                    })
                    // Returning skips the failedPlatform call below, because the outcome now comes
                    // from onError or onFeedAdLoad.
                    return
                } else {
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks未初始化")
                }
            }
            // Reached when the placement id is empty or AdSdk.ksManager is null.
            this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("k")
        } catch (e: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.loadksOne:异常")
            this@AdSdkFeed.adSdkPlatformUtil.failedPlatform("k")
            e.printStackTrace()
        }
    }

    /**
     * 获取 gdt 广告网络名称
     */
    fun getAdNetWorkName() = gdtNativeExpressAD?.adNetWorkName

    /**
     * 加载
     */
    fun load() {
        try {
            // Loading starts only after AdSdk finishes initializing. AdSdkFeedLoadListener receives
            // this instance.
            AdSdk.checkIsInitFinish(AdSdkFeedLoadListener(this))
        } catch (e: Throwable) {
            // Only a throw from the initialization check itself lands here. Later loading errors
            // are handled by the per-platform methods.
            AdSdkHttpUtil.upload(4, 3)
            onLoadLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:异常"))
            e.printStackTrace()
        }
    }

    /**
     * 是否显示退出按钮
     */
    fun setHasExit(value: Boolean) {
        // Takes effect only for holders constructed after this call.
        hasExit = value
    }

    /**
     * Must be called before load(), because the loaders read isUseFromDialog when they choose a
     * placement id. It also makes single-ad holders skip the upload calls on gdt click and
     * exposure.
     */
    fun stopStatistic() {
        isUseFromDialog = true
    }


    /**
     * Wraps exactly one ad from one SDK. type records which SDK it is, and the other two ad fields
     * stay null.
     */
    inner class AdSdkFeedHolder {

        private var gdt: NativeExpressADView? = null
        private var csj: TTNativeExpressAd? = null
        private var ks: KsFeedAd? = null
        /**
         * Every constructor overwrites this value, so -1 only reaches getViewBase's else branch if
         * it is reassigned.
         */
        var type = -1
        /**
         * Set by a gdt render success or by any ks render call. Once it is true, render() replays
         * onRender for gdt and csj without rendering again.
         */
        var isRendered = false
        /**
         * Assigned by setOnFeedListener. The gdt event handlers and render() report through it, so
         * events before that assignment reach no listener.
         */
        internal var onAdSdkLis: OnAdSdkFeedListener? = null
        var context: Context
        /**
         * When true, showIn collapses the container to height 0 and neither renders nor attaches a
         * listener.
         */
        var isClose = false
        private var hasExit: Boolean = false
        internal var isStopStatistic = false
        /**
         * Null for holders built by checkFinish's helpers. For single-ad holders it is the feed's
         * util, and getViewBase reports success to it.
         */
        var adSdkPlatformUtil: AdSdkPlatformUtil? = null

        /**
         * 获取当前 ECPM
         */
        fun getEcpm() = gdt?.ecpm

        /**
         * 获取当前 ECPM 的竞价类型
         */
        fun getEcpmLevel() = gdt?.ecpmLevel

        /**
         * Reads the feed's most recent gdt request, which is not necessarily the request that
         * produced this holder.
         */
        fun getAdNetWorkName() = this@AdSdkFeed.gdtNativeExpressAD?.adNetWorkName

        fun setIsStopStatistic(isStopStatistic: Boolean) {
            this.isStopStatistic = isStopStatistic
        }

        /**
         * 获取信息流视图
         */
        fun getView(): View? {
            // Each call reports success to the platform util through getViewBase, not just the
            // first call.
            val view = getViewBase()
            // With an exit button, the ad view is placed inside the adsdk_feed layout, and that
            // layout is returned in place of the bare ad view.
            if (hasExit) {
                val layout = View.inflate(context, R.layout.adsdk_feed, null) as RelativeLayout
                val jumpView = layout.findViewById<View>(R.id.v_jump)
                // The jump view is made square, with both sides taken from daxiaoTanchuangX.
                // Without a config, the sizes from the layout file stay.
                AdSdk.sConfig?.let {
                    jumpView.layoutParams.width =
                            AdSdkUnitUtil.dp2px(context, it.daxiaoTanchuangX)
                    jumpView.layoutParams.height =
                            AdSdkUnitUtil.dp2px(context, it.daxiaoTanchuangX)
                }
                jumpView.setOnClickListener(
                        ViewClickListener(
                                this, layout
                        )
                )
                //添加view布局参数
                val lp = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise. This matters when getView is called again for an ad that is already
                // attached.
                if (view != null && view.parent != null) {
                    val viewGroup = view.parent as ViewGroup
                    viewGroup.removeView(view)
                }
                // Index 0 puts the ad below the layout's existing children, so the jump view is
                // drawn on top of it.
                layout.addView(view, 0, lp)
                return layout
            }
            return view
        }

        constructor(activity: Context, view: NativeExpressADView?, hasExit: Boolean) {
            gdt = view
            type = type_gdt
            context = activity
            this@AdSdkFeedHolder.hasExit = hasExit
        }

        constructor(activity: Context, csj: TTNativeExpressAd?, hasExit: Boolean) {
            this@AdSdkFeedHolder.csj = csj
            type = type_csj
            context = activity
            this@AdSdkFeedHolder.hasExit = hasExit
        }

        constructor(activity: Context, ks: KsFeedAd?, hasExit: Boolean) {
            this@AdSdkFeedHolder.ks = ks
            type = type_ks
            context = activity
            this@AdSdkFeedHolder.hasExit = hasExit
        }

        /**
         * Reports success to the util with the platform letter before returning the view. The ks
         * branch asks the SDK for a view built from the current context on every call.
         */
        private fun getViewBase(): View? {
            try {
                return when (type) {
                    type_gdt -> {
                        this@AdSdkFeedHolder.adSdkPlatformUtil?.success("g")
                        gdt
                    }
                    type_csj -> {
                        this@AdSdkFeedHolder.adSdkPlatformUtil?.success("c")
                        csj?.expressAdView
                    }
                    type_ks -> {
                        this@AdSdkFeedHolder.adSdkPlatformUtil?.success("k")
                        ks?.getFeedView(context)
                    }
                    else -> {
                        null
                    }
                }
            } catch (e: Throwable) {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.getView:异常")
                e.printStackTrace()
                return null
            }
        }

        /**
         * 渲染广告
         */
        fun render() {
            // gdt and csj call the SDK's render only the first time; after that onRender is
            // replayed directly. For gdt, completion arrives later through onGdtRenderSuccess or
            // onGdtRenderFail.
            try {
                when (type) {
                    type_gdt -> {
                        if (gdt != null) {
                            if (isRendered) {
                                onAdSdkLis?.onRender()
                            } else {
                                gdt!!.render()
                            }
                        } else {
                            AdSdkHttpUtil.upload(4, 3)
                            onAdSdkLis?.onError(
                                    AdSdkLogger.e(
                                            "pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.render:gdt为空"))
                        }
                    }
                    type_csj -> {
                        if (csj != null) {
                            if (isRendered) {
                                onAdSdkLis?.onRender()
                            } else {
                                csj!!.render()
                            }
                        } else {
                            AdSdkHttpUtil.upload(4, 3)
                            onAdSdkLis?.onError(
                                    AdSdkLogger.e(
                                            "pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.render:csj为空"))
                        }
                    }
                    // ks has no separate render step here, so the ad is marked rendered and
                    // onRender is reported immediately.
                    type_ks -> {
                        isRendered = true
                        onAdSdkLis?.onRender()
                    }
                }
            } catch (e: Throwable) {
                AdSdkHttpUtil.upload(4, 3)
                onAdSdkLis?.onError(
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.render:异常"))
                e.printStackTrace()
            }
        }

        /**
         * gdt events are broadcast to all gdt holders, so the identity check makes sure only the
         * owning holder reports the click.
         */
        fun onGdtClick(view: NativeExpressADView?) {
            if (view == gdt) {
                // Dialog-mode holders skip the upload but still notify the listener.
                if (!isStopStatistic) {
                    AdSdkHttpUtil.upload(4, 2)
                }
                onAdSdkLis?.onAdClick()
            }
        }

        fun onGdtExposed(view: NativeExpressADView?) {
            if (view == gdt) {
                if (!isStopStatistic) {
                    AdSdkHttpUtil.upload(4, 1)
                }

                onAdSdkLis?.onAdShow()
            }
        }

        /**
         * onRender is reported before isRendered becomes true, so a render() call made from inside
         * that callback still calls gdt.render().
         */
        fun onGdtRenderSuccess(view: NativeExpressADView?) {
            if (view == gdt) {
                onAdSdkLis?.onRender()
                isRendered = true
            }
        }

        fun onGdtRenderFail(view: NativeExpressADView?) {
            if (view == gdt) {
                onAdSdkLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:gdt渲染失败"))
            }
        }

        /**
         * Removes the closed ad from its parent before notifying the listener. If the view has no
         * parent, the cast throws, the catch swallows it, and onAdClose is not called.
         */
        fun onGdtAdClosed(view: NativeExpressADView?) {
            if (view == gdt) {
                try {
                    gdt?.run {
                        val viewGroup =
                                parent as ViewGroup
                        viewGroup.removeView(this)
                    }
                    onAdSdkLis?.onAdClose()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

        }

        fun onGdtADLeftApplication(view: NativeExpressADView?) {

        }

        /**
         * No SDK listener is set for gdt, because its events already arrive through the feed-level
         * NativeExpressADListener and are forwarded to onAdSdkLis. csj and ks get wrapper
         * listeners here.
         */
        fun setOnFeedListener(listener: OnAdSdkFeedListener) {
            onAdSdkLis = listener
            try {
                when (type) {
                    type_gdt -> {
                        //自行setAdListener
                    }
                    type_csj -> {
                        if (csj != null) {
                            csj!!.setExpressInteractionListener(
                                    ExpressInteractionListener(
                                            this, listener
                                    )
                            )
                        } else {
                            AdSdkHttpUtil.upload(4, 3)
                            listener.onError(
                                    AdSdkLogger.e(
                                            "pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.setOnFeedListener:csj为空"))
                        }
                        // The dislike callback needs an Activity, so a holder whose context is not
                        // an Activity gets no dislike handling.
                        if (context is Activity) {
                            csj?.setDislikeCallback(
                                    context as Activity, DislikeCallback(listener)
                            )
                        }
                    }
                    type_ks -> {
                        if (ks != null) {
                            ks!!.setAdInteractionListener(
                                    AdInteractionListener(
                                            this, listener
                                    )
                            )
                        } else {
                            AdSdkHttpUtil.upload(4, 3)
                            listener.onError(
                                    AdSdkLogger.e(
                                            "pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.setOnFeedListener:ks为空"))
                        }
                    }
                }
            } catch (e: Throwable) {
                AdSdkHttpUtil.upload(4, 3)
                listener.onError(
                        AdSdkLogger.e(
                                "pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.setOnFeedListener:异常"))
                e.printStackTrace()
            }
        }

        /**
         * @param context 优先使用，不为null时
         */
        fun showIn(context: Activity?, fl_adContainer: ViewGroup, listener: OnAdSdkFeedListener?) {
            // A non-null Activity replaces the stored context, which is later used by getView and
            // by ks's getFeedView.
            try {
                if (context != null) {
                    this.context = context
                }
                if (isClose) {
                    // A closed holder only collapses its container. No listener is attached and
                    // render is not called.
                    fl_adContainer.layoutParams.height = 0
                } else {
                    fl_adContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // The listener is set before render because ks reports onRender synchronously
                    // inside render(), and a replayed onRender for gdt or csj also happens
                    // immediately.
                    setOnFeedListener(ShowInListener(this, listener, fl_adContainer))
                    render()
                }
            } catch (e: Throwable) {
                AdSdkHttpUtil.upload(4, 3)
                listener?.onError(
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.AdSdkFeedHolder.showIn:异常"))
                e.printStackTrace()
            }
        }

        fun showIn(fl_adContainer: ViewGroup, listener: OnAdSdkFeedListener?) {
            // Keeps the context the holder was created with.
            showIn(null, fl_adContainer, listener)
        }

    }


}
