/*
 * Splash-ad facade that waits for SDK initialisation through AdSdk.checkIsInitFinish and then
 * routes each call to one of two implementations: AdSdkS_jhg when the config's jhgAppId is not
 * empty, and AdSdkS_us otherwise. Both are created lazily with the same wrapping listener, which
 * forwards events to onLis and passes on only the first completion.
 */
package pro.elrevio.ad

import android.content.Context
import android.view.ViewGroup

import pro.elrevio.ad.listener.OnAdSdkSplashListener

class AdSdkSplash(
    val context: Context,
    var adContainer: ViewGroup?,
    var onLis: OnAdSdkSplashListener
) {
    private var onCompleted = false

    /**
     * Events from both implementations pass through here, so completion is deduplicated in one
     * place.
     */
    val mOnLis: OnAdSdkSplashListener = object : OnAdSdkSplashListener {
        override fun onAdShow() {
            onLis.onAdShow()
        }

        override fun onAdClick() {
            onLis.onAdClick()
        }

        override fun onAdLoaded() {
            onLis.onAdLoaded()
        }

        override fun onComplete(p0: Boolean?, p1: String?) {
            onCompleteSplash(p0, p1)
        }

    }

    /**
     * Created on first access, using whatever adContainer holds at that moment.
     */
    val adSdkS_us by lazy {
        AdSdkS_us(
            context, adContainer, mOnLis
        )
    }

    val adSdkS_jhg by lazy {
        AdSdkS_jhg(
            context, adContainer, mOnLis
        )
    }

    private fun onCompleteSplash(b: Boolean?, s: String?) {
        if (!onCompleted) {
            onCompleted = true
            onLis.onComplete(b, s)
        }
    }



    fun load() {
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                // A null sConfig makes the left side null, which is not equal to "", so that case
                // takes the AdSdkS_jhg path.
                if (AdSdk.sConfig?.jhgAppId != "") {
                    adSdkS_jhg.load()
                } else {
                    adSdkS_us.load()
                }
            }

            override fun onFailed() {
                onCompleteSplash(false, "初始化失败")
            }
        })
    }

    fun loadWithSize(width: Int, height: Int) {
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                // On this path width and height are not passed on.
                if (AdSdk.sConfig?.jhgAppId != "") {
                    adSdkS_jhg.load()
                } else {
                    adSdkS_us.loadWithSize(width, height)
                }
            }

            override fun onFailed() {
                onCompleteSplash(false, "初始化失败")
            }
        })
    }

    fun setTimeOut(timeOut: Int) {
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                // A null config gives null == "", which is false, so the value is not applied; it
                // only takes effect if it runs before AdSdkS_us.load posts its timeout.
                if (AdSdk.sConfig?.jhgAppId == "") {
                    adSdkS_us.timeOut = timeOut
                }
            }

            override fun onFailed() {
                onCompleteSplash(false, "初始化失败")
            }
        })
    }

    /**
     * Always reads from AdSdkS_jhg and creates it on first call, even when loading went through
     * AdSdkS_us.
     */
    fun getEcpm(): Int? {
        return adSdkS_jhg.getEcpm()
    }

    fun getEcpmLevel(): String? {
        return adSdkS_jhg.getEcpmLevel()
    }

    fun getAdNetWorkName(): String? {
        return adSdkS_jhg.getAdNetWorkName()
    }


    fun show() {
        show(null)
    }

    /**
     * Showing is also deferred until initialisation finishes, and it uses the same jhgAppId
     * routing as load.
     */
    fun show(adContainers: ViewGroup?) {
        AdSdk.checkIsInitFinish(object : AdSdk.OnAdSdkInitListener {
            override fun onSuccess() {
                if (AdSdk.sConfig?.jhgAppId != "") {
                    adSdkS_jhg.show(adContainers)
                } else {
                    adSdkS_us.show(adContainers)
                }
            }

            override fun onFailed() {
                onCompleteSplash(false, "初始化失败")
            }
        })
    }

}
