/*
 * Shows one feed ad in a centred dialog whose pixel width comes from widthDp, clamped to the
 * screen. load() asks AdSdkFeed for ads, keeps the first holder and renders it through
 * addAdView(). The render callback marks the dialog loaded and, if show() was called earlier,
 * shows it. onCreate, which runs on the first real show, puts the holder's view into adContainer
 * and reports the impression. The flags isCalledPreload, isLoaded and isNeedShowWhenLoad link
 * load, render and show, and dismiss() clears them; isShowed is never cleared.
 */
package pro.elrevio.ad

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import pro.elrevio.ad.listener.OnAdSdkDialogListener
import pro.elrevio.ad.listener.OnAdSdkFeedListener
import pro.elrevio.ad.listener.OnLoadAdSdkExpressListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkScreenUtil
import pro.elrevio.ad.util.AdSdkUnitUtil
import java.util.Timer

/**
 * 指定宽度弹窗广告
 */
class AdSdkDF2(
    private val context: Activity,
    val widthDp: Int,
    val onLis: OnAdSdkDialogListener?
) : Dialog(context, R.style.adsdk_dialog) {

    /**
     * Passes widthDp 0, so init falls back to 90% of the screen width, for example 972 px on a
     * 1080 px screen.
     */
    constructor(activity: Activity, listener: OnAdSdkDialogListener?) : this(
        activity,
        0,
        listener
    )

    private lateinit var adContainer: ViewGroup
    private lateinit var v_jump: View
    private lateinit var exit_parent: View
    /**
     * Set by load() and cleared by dismiss(); show() uses it to decide whether it must start a
     * load itself.
     */
    private var isCalledPreload = false
    var isLoaded = false
    /**
     * A pending show request; the render callback reads it to show the dialog once the ad is
     * ready.
     */
    private var isNeedShowWhenLoad = false
    /**
     * Never reset, even by dismiss(), so each instance can reach super.show() only once.
     */
    private var isShowed = false
    private var time = 5
    val timer = Timer()
    /**
     * Holds the first holder from the last successful load; the getters below return null while it
     * is null.
     */
    private var adHolder: AdSdkFeed.AdSdkFeedHolder? = null
    private var widthPx = 0
    private var screenWidth = 0

    init {
        try {
            widthPx = AdSdkUnitUtil.dp2px(context, widthDp.toFloat())
            screenWidth = AdSdkScreenUtil.getScreenWidth(context)
            // When screenWidth is 0 this clamps any positive width to 0, which the next branch
            // then replaces with 320 dp.
            if (widthPx > screenWidth) {
                widthPx = screenWidth
            }
            if (widthPx == 0) {
                if (screenWidth != 0) {
                    widthPx = (screenWidth * 0.9f).toInt()
                } else {
                    widthPx = AdSdkUnitUtil.dp2px(context, 320f)
                }
            }
        } catch (throwable: Throwable) {
            AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.init:异常")
            throwable.printStackTrace()
            widthPx = 720
        }
    }

    private fun addAdView() {
        try {
            // With a null holder nothing is rendered and the listener gets no callback.
            adHolder?.let { holder ->
                holder.setOnFeedListener(object : OnAdSdkFeedListener {
                    override fun onAdShow() {}
                    override fun onAdClick() {
                        AdSdkHttpUtil.upload(5, 2)
                        onLis?.onAdClick()
                    }

                    // Notifies the listener before dismissing, while the v_jump click dismisses
                    // first and then notifies.
                    override fun onAdClose() {
                        onLis?.onAdClose()
                        dismiss()
                    }

                    override fun onRender() {
                        try {
                            // isLoaded must be true before show() runs, or show() would only set
                            // the pending flag again instead of calling super.show().
                            isLoaded = true
                            if (isNeedShowWhenLoad) {
                                show()
                            }
                            // When a show was pending, the listener gets onLoaded after the dialog
                            // is already shown.
                            onLis?.onLoaded()
                        } catch (throwable: Throwable) {
                            dismiss()
                            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.addAdView:异常"))
                            throwable.printStackTrace()
                        }
                    }

                    override fun onError(msg: String?) {
                        dismiss()
                        AdSdkHttpUtil.upload(5, 3)
                        onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.listener.OnAdSdkFeedListener.onError" + msg))
                    }
                })
                holder.render()
            }
        } catch (throwable: Throwable) {
            dismiss()
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.addAdView:异常"))
            throwable.printStackTrace()
        }
    }

    private fun initView() {
        try {
            val view = View.inflate(context, R.layout.adsdk_dialog2, null)
            setCancelable(false) //按返回键无法关闭
            requestWindowFeature(Window.FEATURE_NO_TITLE) //无标题
            window?.apply {
                setGravity(Gravity.CENTER) //居中
                setContentView(view)
                setBackgroundDrawable(null)
                setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT) //宽高
                decorView.setPadding(0, 0, 0, 0) //去掉默认内边距
            }
        } catch (throwable: Throwable) {
            dismiss()
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.initView:异常"))
            throwable.printStackTrace()
        }
    }

    /**
     * Also runs on error paths before the dialog was ever shown. Clearing isCalledPreload means a
     * later show() starts a fresh load, but isShowed stays set.
     */
    override fun dismiss() {
        super.dismiss()
        timer.cancel()
        isNeedShowWhenLoad = false
        isLoaded = false
        isCalledPreload = false
        time = 5
    }

    val adNetWorkName: String?
        get() = adHolder?.getAdNetWorkName()

    val hostActivity: Activity
        get() = context

    val ecpm: Int?
        get() = adHolder?.getEcpm()

    val ecpmLevel: String?
        get() = adHolder?.getEcpmLevel()

    /**
     * 预加载
     */
    fun load() {
        try {
            isCalledPreload = true
            // The clamped pixel width is converted back to dp before it is handed to the feed.
            AdSdkFeed(context, 1, AdSdkUnitUtil.px2dp(context, widthPx.toFloat()), object : OnLoadAdSdkExpressListener {
                override fun onError(msg: String) {
                    AdSdkHttpUtil.upload(5, 3)
                    onLis?.onError(AdSdkLogger.e(msg))
                    dismiss()
                }
                override fun onLoaded(adHolderList: List<AdSdkFeed.AdSdkFeedHolder>?) {
                    try {
                        adHolderList?.let {
                            // An empty list throws here; the catch below dismisses and reports an
                            // error.
                            adHolder = it[0]
                            addAdView()
                        } ?: run {
                            AdSdkHttpUtil.upload(5, 3)
                            dismiss()
                            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.listener.OnLoadAdSdkExpressListener.onLoaded:加载失败"))
                        }
                    } catch (throwable: Throwable) {
                        dismiss()
                        onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.load:异常"))
                        throwable.printStackTrace()
                    }
                }
            }).apply {
                stopStatistic()
                load()
            }
        } catch (throwable: Throwable) {
            dismiss()
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.load:异常"))
            throwable.printStackTrace()
        }
    }

    /**
     * Runs on the first super.show(), which show() only reaches after isLoaded is set, so the ad
     * view is normally ready here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            initView()
            adContainer = findViewById(R.id.adContainer)
            v_jump = findViewById(R.id.v_jump)
            // The close button v_jump becomes a square whose sides are daxiaoTanchuangX dp, but
            // only when sConfig is present.
            AdSdk.sConfig?.run {
                v_jump.layoutParams.run {
                    this.width = AdSdkUnitUtil.dp2px(context, daxiaoTanchuangX.toFloat())
                    this.height = AdSdkUnitUtil.dp2px(context, daxiaoTanchuangX.toFloat())
                }
            }
            // exit_parent is lateinit and is looked up only in this branch; the margins are added
            // to whatever the layout already set.
            if (AdSdk.density > 0){
                exit_parent = findViewById(R.id.exit_parent)
                val exitPageParam = exit_parent.layoutParams as RelativeLayout.LayoutParams
                exitPageParam.topMargin += AdSdkUnitUtil.dp2px(context, 7f)
                exitPageParam.rightMargin += AdSdkUnitUtil.dp2px(context, 15f)
            }
            v_jump.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                    onLis?.onAdClose()
                }
            })
            if (isLoaded){
                if (adHolder!=null){
                    val adParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT)
                    val adView = adHolder?.getView()
                    if (AdSdk.density > 0){
                        if (adHolder!!.type==AdSdkFeed.type_gdt){
                            // Shifts this ad type right by 5% of the screen width, for example 54
                            // px on a 1080 px screen.
                            adParam.leftMargin = (screenWidth * 0.05).toInt()
                        }
                    }
                    adContainer.addView(adView,adParam)
                    try {
                        AdSdkHttpUtil.upload(5, 1)
                        onLis?.onAdShow()
                    } catch (throwable: Throwable) {
                        dismiss()
                        onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.addAdView:异常"))
                        throwable.printStackTrace()
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Unlike the other handlers, this one reports the error without dismissing.
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.onCreate:异常"))
            throwable.printStackTrace()
        }
    }

    /**
     * Three cases. If the ad is loaded, the dialog is shown. If a load is running, the show is
     * queued. If no load was started, the show is queued and a load begins. For example, a fresh
     * instance's show() calls load(), and the render callback later calls show() again, which now
     * reaches super.show(). A second call made before rendering finishes only sets the pending
     * flag and does not start another load.
     */
    override fun show() {
        try {
            if (isShowed){
                onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdsdkDialog1.show:一个广告对象只能show一次"))
                return
            }
            if (isCalledPreload){
                if (isLoaded){
                    isShowed = true
                    super.show()
                } else {
                    isNeedShowWhenLoad = true //等待
                }
            } else {
                isNeedShowWhenLoad = true
                load()
            }
        } catch (throwable: Throwable) {
            dismiss()
            onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDF2.show:异常"))
            throwable.printStackTrace()
        }
    }
}
