/*
 * Wraps two ad implementations behind one object and picks between them at runtime through
 * AdSdkTypeUtil, once AdSdk reports that initialisation has finished. The init block reads
 * AdSdk.sConfig, builds the util and starts it. The util calls back onPlatform1 or onPlatform2,
 * which creates an AdSdkDF2 or an AdSdkDI3 and forwards its events to the caller's listener.
 * load() and show() may come before or after that choice, so they set flags that the platform
 * callbacks replay. An inner error clears the current dialog and reports the failed platform code
 * so the util can pick again.
 */
package pro.elrevio.ad

import android.app.Activity
import pro.elrevio.ad.listener.OnAdSdkDialogListener
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkTypeUtil

class AdSdkDialog(
    val context: Activity,
    val widthDp: Int,
    val onLis: OnAdSdkDialogListener?
) {

    /**
     * Set only in onPlatform1 and nulled by that dialog's onError. At most one of dialog2 and
     * dialog3 is normally set at a time.
     */
    var dialog2: AdSdkDF2? = null
    /**
     * Keeps onPlatform1 from calling load() a second time after show() or load() already reached
     * this dialog.
     */
    private var dialog2CalledLoaded = false
    var dialog3: AdSdkDI3? = null
    private var dialog3CalledLoaded = false
    /**
     * Records that the caller asked to load, so a dialog created later by a platform callback
     * still gets load() called on it.
     */
    private var isThisCalledLoad = false
    private var showPlatform = ""

    var platform_dialog2 = "platform_dialog2"
    var platform_dialog3 = "platform_dialog3"

    lateinit var adSdkDialogUtil: AdSdkTypeUtil
    /**
     * Set only by an inner onError after show() has run, so the next dialog the util creates is
     * shown as soon as it is built.
     */
    private var isNeedShowWhenLoad = false
    /**
     * Guards the rule that one instance is shown at most once; see show().
     */
    private var isShowed = false
    /**
     * True when config.jhgAppId is non-empty, which switches every config field read below to its
     * jhg variant.
     */
    private var isJhg = false

    /**
     * Secondary constructor that passes a widthDp of 0 to the primary one.
     */
    constructor(
        context: Activity,
        onLis: OnAdSdkDialogListener?
    ) : this(context, 0, onLis)

    init {
        // Everything below waits for SDK init. If sConfig is null, no util is built and no
        // platform is ever chosen.
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                try {
                    val config = AdSdk.sConfig
                    if (config != null) {
                        if (config.jhgAppId != "") {
                            isJhg = true
                        }

                        // The two platform codes are passed in an order set by the native flag. A
                        // flag of 1 gives "1" then "2", and any other value gives "2" then "1".
                        // These are the same codes later passed to success and failedPlatform.
                        adSdkDialogUtil = AdSdkTypeUtil(
                            if (isJhg) "AdType_chapingOrFeed_jhg" else "AdType_chapingOrFeed",
                            if (if (isJhg) config.jhgIsChapingYuansheng == 1 else config.isChapingYuansheng == 1) "1" else "2",
                            if (if (isJhg) config.jhgIsChapingYuansheng == 1 else config.isChapingYuansheng == 1) "2" else "1",
                            "",
                            if (isJhg) config.jhgChapingYuansheng else config.chapingYuansheng2,
                            if (isJhg) config.jhgChapingChaping else config.chapingYuansheng3,
                            0,
                            object : AdSdkTypeUtil.OnShowWhichPlatformLis {
                                // AdSdkLogger.e returns the message string, which is forwarded to
                                // the caller as the error text.
                                override fun onFailed(msg: String) {
                                    onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDialog.init:$msg"))
                                }

                                override fun onPlatform1() {
                                    showPlatform = platform_dialog2

                                    dialog2 = AdSdkDF2(
                                        context,
                                        widthDp,
                                        object : OnAdSdkDialogListener {
                                            override fun onAdClose() {
                                                onLis?.onAdClose()
                                            }

                                            override fun onAdClick() {
                                                onLis?.onAdClick()
                                            }

                                            override fun onAdShow() {
                                                onLis?.onAdShow()
                                                // Reports platform "1" as successful once the ad is
                                                // actually displayed, not when it loads.
                                                adSdkDialogUtil.success("1")
                                            }

                                            override fun onError(msg: String?) {
                                                // Drops the failed dialog so show(), load() and the
                                                // ecpm getters no longer use it. Then failedPlatform
                                                // lets the util try another platform. For example,
                                                // if show() ran and DF2 fails, isNeedShowWhenLoad
                                                // becomes true, so a DI3 created by a later
                                                // onPlatform2 is shown at once.
                                                dialog2 = null
                                                if (isShowed) {
                                                    isNeedShowWhenLoad = true
                                                }
                                                adSdkDialogUtil.failedPlatform("1")
                                            }

                                            override fun onLoaded() {
                                                onLis?.onLoaded()
                                            }

                                        })


                                    //已调用过展示时，广告加载出来后立刻展示
                                    if (isNeedShowWhenLoad) {
                                        // Replays a show() that happened while a previous platform
                                        // failed. Setting dialog2CalledLoaded here makes the load
                                        // check below skip this dialog.
                                        if (dialog2 != null) {
                                            dialog2CalledLoaded = true
                                            dialog2!!.show()
                                        }
                                    }
                                    //代表执行过 load 加载一次广告
                                    if (isThisCalledLoad && !dialog2CalledLoaded) {
                                        if (dialog2 != null) {
                                            dialog2CalledLoaded = true
                                            dialog2!!.load()
                                        }
                                    }
                                }


                                override fun onPlatform2() {
                                    showPlatform = platform_dialog3

                                    dialog3 = AdSdkDI3(
                                        context,
                                        object : OnAdSdkDialogListener {
                                            override fun onAdClose() {
                                                onLis?.onAdClose()
                                            }

                                            override fun onAdClick() {
                                                onLis?.onAdClick()
                                            }

                                            override fun onAdShow() {
                                                onLis?.onAdShow()
                                                // Reports platform "2" as successful only when the
                                                // ad is displayed.
                                                adSdkDialogUtil.success("2")
                                            }

                                            override fun onError(msg: String?) {
                                                dialog3 = null
                                                if (isShowed) {
                                                    isNeedShowWhenLoad = true
                                                }
                                                adSdkDialogUtil.failedPlatform("2")
                                            }

                                            override fun onLoaded() {
                                                onLis?.onLoaded()
                                            }

                                        })


                                    //已调用过展示时，广告加载出来后立刻展示
                                    if (isNeedShowWhenLoad) {
                                        // Same replay as in onPlatform1: a pending show skips the
                                        // separate load.
                                        if (dialog3 != null) {
                                            dialog3CalledLoaded = true
                                            dialog3!!.show()
                                        }
                                    }
                                    //代表执行过 load 加载一次广告
                                    if (isThisCalledLoad && !dialog3CalledLoaded) {
                                        if (dialog3 != null) {
                                            dialog3CalledLoaded = true
                                            dialog3!!.load()
                                        }
                                    }
                                }

                                override fun onPlatform3() {

                                }

                            })
                        // The util is started only after the callback object is in place, so the
                        // platform choice is delivered through it.
                        adSdkDialogUtil.start()
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception while reading the config or building the util is reported
                    // through onError, with the logger's returned text.
                    onLis?.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkDialog.init:异常"))
                    e.printStackTrace()
                }
            }

            // A failed init is only logged here. The caller's listener gets no callback.
            override fun onFailed() {
                AdSdkLogger.e("AdsdkDialog init 初始化失败")
            }
        })
    }

    /**
     * The flag is set before the init wait, so a dialog created later by onPlatform1 or
     * onPlatform2 will still load. A dialog that already exists is loaded directly below.
     */
    fun load() {
        isThisCalledLoad = true
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                if (dialog2 != null) {
                    dialog2CalledLoaded = true
                    dialog2!!.load()
                }
                if (dialog3 != null) {
                    dialog3!!.load()
                    dialog3CalledLoaded = true
                }
            }

            override fun onFailed() {
                onLis?.onError(AdSdkLogger.e("AdsdkDialog load 初始化失败"))
            }
        })
    }

    /**
     * Runs after init. If no platform has been chosen yet, this only sets isShowed.
     * isNeedShowWhenLoad is set only by an inner onError.
     */
    fun show() {
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                // A second call reports an error instead of showing again, even if the first call
                // showed nothing.
                if (isShowed) {
                    onLis?.onError("一个广告对象只能展示一次")
                    return
                }
                isShowed = true
                // Marking CalledLoaded stops a later platform callback from also calling load() on
                // this dialog.
                dialog2?.let {
                    dialog2CalledLoaded = true
                    dialog2!!.show()
                }
                dialog3?.let {
                    dialog3CalledLoaded = true
                    dialog3!!.show()
                }
            }

            override fun onFailed() {
                AdSdkLogger.e("AdsdkDialog show 初始化失败")
            }
        })
    }

    /**
     * Acts only on the AdSdkDF2 dialog. A dialog3 instance is not touched here.
     */
    fun dismiss() {
        dialog2?.dismiss()
    }

    /**
     * Applies only to the AdSdkDI3 dialog and has no effect before onPlatform2 has created it.
     */
    fun setHasVoice(hasVoice: Boolean) {
        dialog3?.let {
            dialog3!!.hasVoice = hasVoice
        }
    }

    /**
     * The inner return leaves the function directly. So when dialog2 exists, its ecpm is returned
     * even if it is null, and dialog3 is read only when dialog2 is null. If both are null, the
     * result is null.
     */
    fun getEcpm(): Int? {
        return dialog2?.let {
            return dialog2?.ecpm
        } ?: dialog3?.let {
            return dialog3?.getEcpm()
        }
    }

    /**
     * Uses the same precedence as getEcpm: dialog2 first, and dialog3 only when dialog2 is null.
     */
    fun getEcpmLevel(): String? {
        return dialog2?.let {
            return dialog2?.ecpmLevel
        } ?: dialog3?.let {
            return dialog3?.getEcpmLevel()
        }
    }

    /**
     * Uses the same dialog2-then-dialog3 precedence as getEcpm.
     */
    fun getAdNetWorkName(): String? {
        return dialog2?.let {
            return dialog2?.adNetWorkName
        } ?: dialog3?.let {
            return dialog3?.getAdNetWorkName()
        }
    }
}
