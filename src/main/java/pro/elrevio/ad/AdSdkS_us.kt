/*
 * Runs one splash ad by letting AdSdkTypeUtil pick one of two ad platforms, then building that
 * platform's object (AdSdkS or AdSdkSF) with a listener that forwards show, click and load events
 * to onLis. Every ending goes through onCompleteSplash, which reports to onLis at most once and
 * then drops the listener. load registers activity lifecycle callbacks and starts a timeout on the
 * main thread. While the host activity is paused, completion is held back and replayed on resume.
 * show may be called before or after load.
 */
package pro.elrevio.ad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import pro.elrevio.ad.listener.OnAdSdkSplashListener
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkTypeUtil

/**
 * context is compared with the activities seen by the lifecycle callbacks, so pause, resume and
 * destroy handling only takes effect when it is the activity hosting the splash.
 */
class AdSdkS_us constructor(
    val context: Context, // ACTIVITY
    var adContainer: ViewGroup?,
    var onLis: OnAdSdkSplashListener?
) {
    /**
     * Assigned in onPlatform1; show() calls show on both platform objects, and an unassigned one
     * is skipped by the safe call.
     */
    internal var adSdkS: AdSdkS? = null
    internal var adSdkSF: AdSdkSF? = null

    /**
     * Assigned in loadWithSize before start(), so the platform listeners that report success or
     * failure to it find it set.
     */
    lateinit var mAdSdkPlatformUtil: AdSdkTypeUtil

    /**
     * Read only when load() posts the timeout, so a change after that has no effect; 10 gives 10 ×
     * 1000 = 10000 ms.
     */
    var timeOut = 10 // 秒

    private val handler = Handler(Looper.getMainLooper())
    private var mIsSplashPaused = false
    /**
     * Set when a completion arrives while paused; the first deferred result is kept in the two
     * fields below.
     */
    private var sIsNeedJumpWhenResume = false //onResume时需要跳转
    private var mPendingSuccess = false
    private var mPendingMsg = ""

    private val mActivityLifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                // Resuming the splash activity clears the pause and replays a held completion
                // once.
                if (activity == context) {
                    mIsSplashPaused = false
                    if (sIsNeedJumpWhenResume) {
                        AdSdkLogger.e("splash:resume")
                        sIsNeedJumpWhenResume = false
                        // A deferred completion resumes with the result that was held back.
                        onCompleteSplash(mPendingSuccess, mPendingMsg)
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (activity === context) {
                    AdSdkLogger.e("splash:pause")
                    mIsSplashPaused = true
                }
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // The splash is gone: it is no longer held, and nothing completes for it.
                if (activity === context) {
                    // Unregistering drops the callbacks' hold on this object; with onLis null, the
                    // timeout check and any later completion do nothing.
                    AdSdk.app.unregisterActivityLifecycleCallbacks(this)
                    onLis = null
                }
            }
        }

    private var isCalledLoad = false
    private var isCalledShow = false
    var isCompleted = false
    internal var isNeedShowWhenLoaded = false
    internal var isShowed = false

    /**
     * Example: while paused, (false, A) and then (false, B) arrive; only A is stored, and on
     * resume onCompleteSplash(false, A) runs and reports it.
     */
    internal fun onCompleteSplash(isSuccess: Boolean, msg: String) {
        if (mIsSplashPaused) {
            // 暂停时推迟到 onResume 再完成
            if (!sIsNeedJumpWhenResume) {
                mPendingSuccess = isSuccess
                mPendingMsg = msg
            }
            sIsNeedJumpWhenResume = true
            return
        }

        // Checked after the pause branch, so a call made while paused is still held; its replay on
        // resume stops here if the splash already completed.
        if (isCompleted) {
            return
        }
        AdSdkLogger.e("onComplete $isSuccess $msg")
        // 移除应用生命周期监听
        AdSdk.app.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks)

        // 记录完成状态
        isCompleted = true

        onLis?.onComplete(isSuccess, msg)
        onLis = null
    }

    fun load() {
        // Registered before loading starts, so a pause that happens during loading is already
        // seen.
        AdSdk.app.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks)
        // The timeout ends the splash as a failure only if it is still listened to and no ad has
        // been shown.
        handler.postDelayed({
            if (onLis != null && !isShowed) {
                onCompleteSplash(false, "开屏广告加载超时")
            }
        }, timeOut * 1000L)

        // 开屏加载
        loadWithSize(0, 0)
    }

    fun loadWithSize(width: Int, height: Int) {
        // load() has already registered the callbacks and the timeout, so these early failures are
        // reported through the same single-completion path.
        if (!AdSdk.isCalledInit) {
            onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.load:未调用初始化")
            return
        }
        isCalledLoad = true
        try {
            // A null config ends the splash as a failure instead of building the helper.
            val nowConfig = AdSdk.sConfig ?: run {
                onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.load:开屏时初始化异常")
                return
            }

            // When isKaipingYuanshengg is 1, the two priority strings are swapped so that "2" is
            // passed first; the rates come from kaipingKaiping and kaipingYuansheng.
            mAdSdkPlatformUtil =
                AdSdkTypeUtil(
                    typeName = "AdType_splashOrFeed",
                    priority1Str = if (nowConfig.isKaipingYuanshengg == 1) "2" else "1",
                    priority2Str = if (nowConfig.isKaipingYuanshengg == 1) "1" else "2",
                    priority3Str = "",
                    priority1RateStr = nowConfig.kaipingKaiping,
                    priority2RateStr = nowConfig.kaipingYuansheng,
                    priority3RateStr = 0,
                    lis = object : AdSdkTypeUtil.OnShowWhichPlatformLis {
                        override fun onPlatform1() {
                            adSdkS = AdSdkS(context, adContainer, object : OnAdSdkSplashListener {
                                override fun onAdShow() {
                                    isShowed = true
                                    onLis?.onAdShow()
                                    mAdSdkPlatformUtil.success("1") // 统计上报
                                }
                                override fun onAdClick() {
                                    onLis?.onAdClick()
                                }

                                override fun onAdLoaded() {
                                    onLis?.onAdLoaded()
                                }

                                // A failure is reported to the helper instead of ending the splash
                                // here; only success completes directly.
                                override fun onComplete(isSuccess: Boolean, msg: String) {
                                    if (!isSuccess) {
                                        mAdSdkPlatformUtil.failedPlatform("1") // 统计上报
                                    } else {
                                        onCompleteSplash(isSuccess, msg)
                                    }
                                }
                            })
                            // show() assigns adContainer before calling load(), so the platform
                            // object built above already has the container when it is told to
                            // show.
                            if (isNeedShowWhenLoaded) {
                                // 用户先调用show
                                adSdkS?.show()
                            } else {
                                // A zero in either dimension falls back to an unsized load; load()
                                // always passes (0, 0).
                                if (width == 0 || height == 0) {
                                    adSdkS?.load()
                                } else {
                                    adSdkS?.loadWithSize(width, height)
                                }
                            }
                        }

                        override fun onPlatform2() {
                            adSdkSF = AdSdkSF(context, adContainer, object : OnAdSdkSplashListener {
                                override fun onAdShow() {
                                    isShowed = true
                                    onLis?.onAdShow()
                                    mAdSdkPlatformUtil.success("2") // 统计上报
                                }

                                override fun onAdClick() {
                                    onLis?.onAdClick()
                                }

                                override fun onAdLoaded() {
                                    onLis?.onAdLoaded()
                                }

                                override fun onComplete(isSuccess: Boolean, msg: String) {
                                    if (!isSuccess) {
                                        mAdSdkPlatformUtil.failedPlatform("2") // 统计上报
                                    } else {
                                        onCompleteSplash(isSuccess, msg)
                                    }
                                }
                            })
                            if (isNeedShowWhenLoaded) {
                                // 用户先调用show
                                adSdkSF?.show()
                            } else {
                                // This platform has no sized load, so width and height are not
                                // used.
                                adSdkSF?.load()
                            }
                        }

                        override fun onPlatform3() {

                        }

                        // Ends the splash as a failure with a fixed message; reason is not
                        // included in it.
                        override fun onFailed(reason: String) {
                            onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.load:onFailed")
                        }
                    }
                )
            mAdSdkPlatformUtil.start()
        } catch (e: Exception) {
            // Any exception while setting up or starting the helper ends the splash as a failure.
            onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.load:异常")
            e.printStackTrace()
        }
    }

    fun show() {
        show(null)
    }

    /**
     * Checks run in order: a container must exist, it must be visible, and show must not have been
     * accepted before.
     */
    fun show(adContainers: ViewGroup?) {
        // 是否有加载广告的容器
        if (adContainers == null && adContainer == null) {
            onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.show:展示时仍未传入广告容器")
            return
        }

        // 设置容器
        if (adContainers != null) {
            this.adContainer = adContainers
        }

        // 容器是否可显示
        adContainer?.let {
            // A container that is INVISIBLE or GONE ends the splash as a failure.
            if (it.visibility != View.VISIBLE) {
                onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.show:展示时广告容器不可见")
                return
            }
        }

        // 设置不可重复调用show
        if (isCalledShow) {
            onCompleteSplash(false, "pro.elrevio.ad.AdSdkS_us.show:一个广告对象只能展示一次")
            return
        }
        // Set only after the container checks pass. A second accepted call reaches
        // onCompleteSplash, which does nothing if the splash has already completed.
        isCalledShow = true

        // 调用Show之前是否有调用load
        if (!isCalledLoad) {
            // Show before load: the flag makes whichever platform is picked show straight away
            // instead of only loading.
            isNeedShowWhenLoaded = true
            load()
        } else {
            if (adContainer != null) {
                adSdkS?.show(adContainer!!)
                adSdkSF?.show(adContainer!!)
            } else {
                adSdkS?.show()
                adSdkSF?.show()
            }
        }
    }

}
