/*
 * Loads one banner ad from one of three ad SDKs, places it in a caller-supplied ViewGroup, and
 * reports progress through OnAdSdkBannerListener. load() waits for AdSdk initialization, builds an
 * AdSdkPlatformUtil from the banner fields of AdSdk.sConfig, and lets it pick a platform through
 * onGdt, onKs or onCsj, each of which runs the matching loader. Each loader reports failedPlatform
 * or success to that util with its one-letter tag, and marks isLoaded. showIn() may run before or
 * after load(). If the ad is ready it is added at once; otherwise isNeedShowWhenLoad makes the
 * loader's callback add it when it arrives.
 */
package pro.elrevio.ad

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.confirm.AdSdkDownloadApkConfirmDialogWebView
import pro.elrevio.ad.listener.OnAdSdkBannerListener
import pro.elrevio.ad.util.AdSdkBigDecimalUtil
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil
import pro.elrevio.ad.util.AdSdkScreenUtil
import pro.elrevio.ad.util.AdSdkUnitUtil

@Suppress("unused")
class AdSdkBanner(val activity: Activity, val adWidthDp: Int, val onLis: OnAdSdkBannerListener?) {

    /**
     * Passes a width of 0, so the csj path uses the screen width in dp.
     */
    constructor(activity: Activity, listener: OnAdSdkBannerListener?): this(activity,0, listener)

    /**
     * This is the target for the ad view. showIn sets it before any load it triggers, and the
     * loaders read it when isNeedShowWhenLoad is true. On the jhgAppId path of loadGdt it must
     * already be set, or load() returns early.
     */
    var adContainer: ViewGroup? = null
    /**
     * Set by showIn when the ad is not ready yet. It tells the loader callbacks to put the view
     * into adContainer themselves.
     */
    private var isNeedShowWhenLoad = false
    /**
     * Assigned only inside load()'s init callback. showIn touches it only after isCalledPreload
     * and isLoaded are true, so it is initialized by then.
     */
    lateinit var adSdkPlatformUtil: AdSdkPlatformUtil
    /**
     * Only the object for the platform chosen in load() gets filled. showIn picks among these
     * three by showPlatform.
     */
    private var csjAd: TTNativeExpressAd? = null
    private var gdtAdView: UnifiedBannerView? = null
    private var ksAd: KsFeedAd? = null
    /**
     * Set once load() gets past its config checks. showIn uses it to choose between showing a
     * preloaded ad and starting load() itself.
     */
    private var isCalledPreload = false
    /**
     * For csj and ks this is set inside the load callback. For gdt it is set right after loadAD is
     * issued, or inside the posted runnable on the jhgAppId path.
     */
    private var isLoaded = false
    /**
     * Guards showIn so that it runs only once per object.
     */
    private var isShowed = false
    /**
     * Holds "g", "k" or "c", set by the platform callbacks before the loader runs. While it is
     * empty, showIn's when matches no branch.
     */
    private var showPlatform = ""


    /**
     * Gives full screen width and a height of width/6.4, the same ratio as the 0.15625 factor in
     * loadCsj. For example, 1080 px wide gives round(168.75) = 169 px high. Used only on the
     * jhgAppId path.
     */
    private fun getUnifiedBannerLayoutParams(): FrameLayout.LayoutParams {
        val screenWidth = AdSdkScreenUtil.getScreenWidth(activity)
        val width = screenWidth
        val height = Math.round(screenWidth / 6.4f).toInt()
        return FrameLayout.LayoutParams(width, height)
    }



    /**
     * Carousel interval in seconds. csj receives it multiplied by 1000 (30 becomes 30000 ms),
     * while gdt receives it unchanged. A value of 0 skips setSlideIntervalTime for csj.
     */
    var refreshTime = 0
        set(value) {
            // Values from 1 to 29 are only logged, and the value is stored regardless. Values
            // below 0 or above 120 are not checked here.
            if (value in 1..29) {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.setRefreshTime:banner轮播时间需要设置为0（关闭）或在30到120秒之间")
            }
            field = value
        }



    /**
     * Requests one express banner sized adWidthDp wide by adWidthDp*0.15625 high, then renders it.
     * The view is placed only after onRenderSuccess. Every early exit and SDK failure goes to
     * failedPlatform("c"), not to onLis.onError.
     */
    private fun loadCsj(data: AdSdkConfigBean.Data,adWidthDp:Int) {
        try{
            if (data.csjBanner == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.csjLoad:csj广告位id为空")
                adSdkPlatformUtil.failedPlatform("c")
                return
            }

            val imgWidthDp: Int = adWidthDp
            // 0.15625 equals 1/6.4. For 360 dp this gives 56.25, which mulRound turns into the
            // Long height.
            val imgHeightDp: Long = AdSdkBigDecimalUtil.mulRound(adWidthDp,0.15625f)

            val glodAdManager = TTAdSdk.getAdManager()
            // A null manager is treated as a platform failure rather than an error callback.
            if (glodAdManager == null) {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.csjLoad:TTAdSdk.getAdManager()为空")
                adSdkPlatformUtil.failedPlatform("c")
                return
            }

            //创建TTAdNative
            val ttAdNative: TTAdNative = glodAdManager.createAdNative(activity)
            //banner广告请求参数
            val adSlot = AdSlot.Builder().setCodeId(data.csjBanner)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(imgWidthDp.toFloat(), imgHeightDp.toFloat())
                .setImageAcceptedSize(640, 320)
                .build()
            ttAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener{
                override fun onError(code: Int, msg: String?) {
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.csjLoad:code:$code msg:$msg")
                    adSdkPlatformUtil.failedPlatform("c")
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    try {
                        // A null or empty list counts as a platform failure, not an exception.
                        if (ads == null || ads.size == 0) { adSdkPlatformUtil.failedPlatform("c"); return }

                        // Only the first ad is kept, since the slot asks for one.
                        csjAd = ads[0]

                        //轮播设置
                        if (refreshTime != 0) csjAd?.setSlideIntervalTime(refreshTime * 1000)

                        // The ad is marked loaded before rendering finishes. A showIn call in
                        // between adds expressAdView before onRenderSuccess fires, and
                        // onRenderSuccess then skips placement because isNeedShowWhenLoad stays
                        // false.
                        isLoaded = true

                        //dislike设置
                        csjAd?.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback{
                            override fun onShow() {

                            }

                            // Runs when a dislike reason is picked: the view is removed, the
                            // listener is told of the close, and the ad is destroyed. After this,
                            // csjAd must not be shown again.
                            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                                try {
                                    //移除View
                                    adContainer?.removeAllViews()
                                    //回调:通知关闭
                                    onLis?.onAdClose()
                                    //释放广告
                                    //需要在广告点击关闭的回调中释放广告，释放后的广告对象将不能再次使用
                                    csjAd?.destroy()
                                }catch (e:Throwable){
                                    e.printStackTrace()
                                    onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadCsj:异常"))
                                }
                            }

                            override fun onCancel() {

                            }

                        })
                        csjAd?.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener{
                            override fun onAdClicked(view: View?, adType: Int) {
                                AdSdkHttpUtil.upload(3,2)
                                onLis?.onAdClick()
                            }

                            // For the util, exposure counts as success, not load or render.
                            // upload(3,1) is sent at the same point.
                            override fun onAdShow(view: View?, adType: Int) {
                                AdSdkHttpUtil.upload(3,1)
                                onLis?.onAdShow()
                                adSdkPlatformUtil.success("c")
                            }

                            override fun onRenderFail(p0: View?, p1: String?, p2: Int) {
                                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.csjLoad:onRenderFail code:$p2 msg:$p1")
                                adSdkPlatformUtil.failedPlatform("c")
                            }

                            // Placement happens here only if showIn asked for it first; otherwise
                            // showIn adds the view itself. onLoaded is sent in either case.
                            override fun onRenderSuccess(p0: View?, p1: Float, p2: Float) {
                                try {
                                    //渲染成功后在显示
                                    if (isNeedShowWhenLoad) {
                                        if (adContainer != null) {
                                            adContainer?.removeAllViews()
                                            adContainer?.addView(csjAd?.expressAdView)
                                        } else {
                                            AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.csjLoad:adContainer为空")
                                            adSdkPlatformUtil.failedPlatform("c")
                                        }
                                    }
                                    onLis?.onLoaded(csjAd?.expressAdView)
                                }catch (e:Throwable){
                                    onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadCsj:异常"))
                                    e.printStackTrace()
                                }
                            }

                        })
                        // render() leads to onRenderSuccess or onRenderFail in the listener set
                        // above, so it must come after setExpressInteractionListener.
                        csjAd?.render()
                    }catch (e:Throwable){
                        onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadCsj:异常"))
                        e.printStackTrace()
                    }
                }

            })

        }catch (e:Throwable){
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadCsj:异常"))
            e.printStackTrace()
        }
    }

    /**
     * The slot id depends on jhgAppId: when jhgAppId is non-empty, jhgBannerId is used, otherwise
     * gdtBanner. For example, an empty jhgAppId with gdtBanner "x" requests "x". Unlike the other
     * loaders, the view object exists before any ad arrives.
     */
    private fun loadGdt(data: AdSdkConfigBean.Data) {
        try{
            if((if(data.jhgAppId!="")data.jhgBannerId else data.gdtBanner)==""){
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.gdtLoad:gdt广告位id为空")
                adSdkPlatformUtil.failedPlatform("g")
                return
            }
            //若集合广告Sdk中配置了广点通的appId，就用聚合后台的banner位id请求广Banenr
            gdtAdView = UnifiedBannerView(activity, if(data.jhgAppId!="")data.jhgBannerId else data.gdtBanner, object : UnifiedBannerADListener{
                // Receiving no ad is a platform failure.
                override fun onNoAD(p0: AdError?) {
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.gdtLoad: code:${p0?.errorCode} msg:${p0?.errorMsg}")
                    adSdkPlatformUtil.failedPlatform("g")
                }

                // onLoaded gets the same view object that showIn or this loader adds to the
                // container.
                override fun onADReceive() {
                    onLis?.onLoaded(gdtAdView)
                    // With AdSdk.isOpenDownloadConfirm on, download confirmation goes through
                    // AdSdkDownloadApkConfirmDialogWebView, which receives the SDK's arguments and
                    // its callback.
                    if(AdSdk.isOpenDownloadConfirm) gdtAdView?.setDownloadConfirmListener { activity, i, s, downloadConfirmCallBack ->
                        AdSdkDownloadApkConfirmDialogWebView(activity,i,s,downloadConfirmCallBack).show()
                    }
                }

                override fun onADExposure() {
                    AdSdkHttpUtil.upload(3,1)
                    onLis?.onAdShow()
                    adSdkPlatformUtil.success("g")
                }

                override fun onADClosed() {
                    onLis?.onAdClose()
                    gdtAdView?.destroy()
                }

                override fun onADClicked() {
                    AdSdkHttpUtil.upload(3,2)
                    onLis?.onAdClick()
                }

                override fun onADLeftApplication() {

                }
            })
            //若集合广告Sdk中配置了广点通的appId，
            //就设置上刷新轮播，并放在context中
            if(data.jhgAppId!=""){
                adContainer?.addView(gdtAdView, getUnifiedBannerLayoutParams())
                adContainer?.post {
                    gdtAdView?.setRefresh(refreshTime)
                    gdtAdView?.loadAD()
                    isLoaded = true
                }
                // Skips the isNeedShowWhenLoad step, because the view is already in the container.
                return
            }
            //否则直接请求广点通banner
            gdtAdView?.loadAD()
            gdtAdView?.setRefresh(refreshTime)

            // isLoaded is set right after loadAD is issued, not when an ad is received. As a
            // result, a showIn after load() adds the view at once.
            isLoaded = true
            //判断是否需要在预加载完成后立马拿来添加显示
            if(!isNeedShowWhenLoad) return
            //若需要，就添加起来
            if(gdtAdView!=null){
                // apply returns the container, so the let branch runs only when adContainer is
                // null.
                adContainer?.apply {
                    removeAllViews()
                    addView(gdtAdView)
                }?:let{
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.gdtLoad: adContainer为空")
                    adSdkPlatformUtil.failedPlatform("g")
                }
            }else{
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.gdtLoad: gdtAdView为空")
                adSdkPlatformUtil.failedPlatform("g")
            }
        }catch (e:Throwable){
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadGdt:异常"))
            e.printStackTrace()
        }
    }

    /**
     * Loads one feed ad through the manager held by AdSdk and uses its feed view as the banner.
     * The width is adWidthDp converted from dp to px.
     */
    private fun loadKs(data: AdSdkConfigBean.Data) {
        try{
            if (data.ksBanner == "") {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:ks广告位id为空")
                adSdkPlatformUtil.failedPlatform("k")
                return
            }

            // A non-numeric id is treated as a failed platform, so the other platforms are still
            // tried.
            val ksId = data.ksBanner.toLongOrNull()
            if (ksId == null) {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:ks广告位id无效")
                adSdkPlatformUtil.failedPlatform("k")
                return
            }
            val scene = KsScene.Builder(ksId)
                .width(AdSdkUnitUtil.dp2px(activity,adWidthDp))
                .adNum(1)
                .build()// 此为单个广告请求，如果一次请求多条广告，则使用adNum方法

            // A null AdSdk.ksManager means the SDK did not initialize, which is treated as a
            // platform failure.
            val ksManager = AdSdk.ksManager
            if (ksManager == null) {
                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:ks初始化未成功")
                adSdkPlatformUtil.failedPlatform("k")
                return
            }
            ksManager.loadConfigFeedAd(scene, object : KsLoadManager.FeedAdListener{
                override fun onError(code: Int, message: String?) {
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:ksFail msg:$message code:$code")
                    adSdkPlatformUtil.failedPlatform("k")
                }

                override fun onFeedAdLoad(ads: MutableList<KsFeedAd>?) {
                    try {
                        // A null or empty list counts as a platform failure.
                        if (ads == null || ads.size <= 0) { adSdkPlatformUtil.failedPlatform("k"); return }

                        ksAd = ads[0]
                        ksAd?.setAdInteractionListener(object : KsFeedAd.AdInteractionListener{
                            override fun onAdClicked() {
                                AdSdkHttpUtil.upload(3,2)
                                onLis?.onAdClick()
                            }

                            override fun onAdShow() {
                                AdSdkHttpUtil.upload(3,1)
                                onLis?.onAdShow()
                                adSdkPlatformUtil.success("k")
                            }

                            override fun onDownloadTipsDialogShow() {

                            }

                            override fun onDownloadTipsDialogDismiss() {

                            }

                            // Dislike only notifies the listener. Unlike the csj path, the view is
                            // not removed and the ad is not destroyed here.
                            override fun onDislikeClicked() {
                                onLis?.onAdClose()
                            }

                        })
                        // Set after the listener is attached. Placement below happens only if
                        // showIn already asked for it.
                        isLoaded = true

                        //判断是否需要在预加载完成后立马拿来添加显示
                        if(isNeedShowWhenLoad) {
                            //若需要，就添加起来
                            if (adContainer != null) {
                                adContainer?.removeAllViews()
                                adContainer?.addView(ksAd?.getFeedView(activity))
                            } else {
                                AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:adContainer为空")
                                adSdkPlatformUtil.failedPlatform("k")
                            }
                        }
                        onLis?.onLoaded(ksAd?.getFeedView(activity))
                    }catch (e:Throwable){
                        onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:异常"))
                        e.printStackTrace()
                    }
                }

            })

        }catch (e:Throwable){
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.loadKs:异常"))
            e.printStackTrace()
        }
    }

    //归属广告源
    fun getAdNetWorkName(): String? = gdtAdView?.getAdNetWorkName()

    //广点通ecpm等级
    fun getEcpmLevel(): String? = gdtAdView?.getECPMLevel()

    //广点通ecpm
    fun getEcpm(): Int? = gdtAdView?.getECPM()

    //预加载广告
    // 若需要再页面显示，请在回调onLoaded之后执行showIn
    fun load(){
        // Everything below runs in the callback of AdSdk.checkIsInitFinish. An exception thrown by
        // the call itself is reported through onError.
        try{
            AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
                override fun onSuccess() {
                    val data = AdSdk.sConfig
                    // A missing config ends with onError, and no platform is tried.
                    if (data == null){
                        onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.load:AdSdk.sConfig为空"))
                        return
                    }
                    // With jhgAppId set, a preload without a container does nothing and reports
                    // nothing. isCalledPreload stays false, so a later showIn calls load() again
                    // with the container set.
                    if(data.jhgAppId != "" && adContainer ==null) return

                    isCalledPreload = true
                    // The util receives the banner order and platform fields from the config. It
                    // then calls back onGdt, onKs, onCsj or onFailed. showPlatform is set before
                    // each loader so that showIn knows which object to use.
                    adSdkPlatformUtil = AdSdkPlatformUtil("AdType_banner", data.banner1, data.banner2, data.banner3, data.bannerGdt, data.bannerCsj,0, object : AdSdkPlatformUtil.OnShowWhichPlatformLis{
                        override fun onGdt() {
                            showPlatform = "g"
                            loadGdt(data)
                        }

                        override fun onKs() {
                            showPlatform = "k"
                            loadKs(data)
                        }

                        override fun onCsj() {
                            showPlatform = "c"
                            if(adWidthDp==0){
                                //若没有设置宽度，就用默认宽度，也就是屏幕宽度
                                val screenWidth = AdSdkScreenUtil.getScreenWidth(activity)
                                // A conversion result of 0 falls back to 360 dp, so loadCsj is
                                // never given a width of 0 from this branch.
                                val screenWidthDp = AdSdkUnitUtil.px2dp(activity, screenWidth).takeIf { it != 0 }?:360
                                loadCsj(data,screenWidthDp)
                            }else{
                                //若设置了宽度，就用设置的宽度
                                loadCsj(data,adWidthDp)
                            }
                        }

                        // Failure reported by the util is uploaded as (3,3) and then passed to
                        // onError with the util's message.
                        override fun onFailed(msg: String) {
                            AdSdkHttpUtil.upload(3,3)
                            onLis?.onError(msg)
                        }
                    })
                    // start() must come after the assignment above, because the loader callbacks
                    // call adSdkPlatformUtil.
                    adSdkPlatformUtil.start()
                }

                override fun onFailed() {
                    onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.load:初始化失败"))
                }

            })

        }catch (e:Throwable){
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.load:异常"))
            e.printStackTrace()
        }
    }

    /**
     * Can run only once per object. It sets adContainer before anything else, so a load() it
     * triggers sees the container, including on the jhgAppId path.
     */
    fun showIn(adContainer:ViewGroup){
        try{
            if(isShowed){
                onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.show:一个广告对象只能show一次"))
                return
            }

            isShowed = true
            this.adContainer = adContainer

            AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener{
                override fun onSuccess() {
                    // context is the ViewGroup passed in, not an Android Context.
                    val context = adContainer

                    //如果已经预加载过广告了
                    if (isCalledPreload){
                        //如果预加载已经完成
                        if(isLoaded){
                            // Replaces the container's views with the stored object of the chosen
                            // platform. A missing object counts as a failure for that platform.
                            when(showPlatform){
                                "g" ->	{
                                    if(gdtAdView!=null){
                                        context.removeAllViews()
                                        context.addView(gdtAdView)
                                    }else{
                                        AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.showIn:gdtAdView为null")
                                        adSdkPlatformUtil.failedPlatform("g")
                                    }
                                }
                                "k"	 ->	{
                                    ksAd?.let {
                                        context.removeAllViews()
                                        context.addView(it.getFeedView(activity))
                                    }?:let{
                                        AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.showIn:ksAd为null")
                                        adSdkPlatformUtil.failedPlatform("k")
                                    }
                                }
                                "c" -> {
                                    csjAd?.let {
                                        context.removeAllViews()
                                        context.addView(it.expressAdView)
                                    }?:let{
                                        AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.showIn:csjAd为null")
                                        adSdkPlatformUtil.failedPlatform("c")
                                    }
                                }

                            }
                        }
                        else isNeedShowWhenLoad = true
                    } else {
                        //如果没有预加载，就一并加载-显示
                        isNeedShowWhenLoad = true
                        // Without a preload, the flag set above makes the loader callbacks place
                        // the view. load() waits for initialization again, which has already
                        // finished at this point.
                        load()
                    }
                }

                override fun onFailed() {
                    // Unlike the other error paths, this message is passed on without going
                    // through AdSdkLogger.
                    onLis?.onError("初始化失败")
                }

            })
        }catch (e:Throwable){
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkBanner.showIn:异常"))
            e.printStackTrace()
        }
    }
}
