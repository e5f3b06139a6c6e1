/*
 * Sets up ad mediation through shared state in the companion object. init first starts the ad
 * platforms from a cached config if one exists. It then fetches an encrypted config from the
 * server and saves it, and uses it either to start the platforms or to refresh sConfig in place.
 * initPlatform starts GDT alone when jhgAppId is set, and otherwise starts each of GDT, CSJ and KS
 * that AdSdkPlatformUtil reports. It reports the result through initFinish. isInited, isInitFailed
 * and list_onInitLis let callers wait for that result, whether they register via init or
 * checkIsInitFinish, and each queued listener is told at most once.
 */
package pro.elrevio.ad

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.google.gson.Gson
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.SdkConfig
import com.qq.e.comm.managers.GDTAdSdk
import java.io.File
import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.util.AdSdkAesUtil
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil
import pro.elrevio.ad.util.AdSdkSPUtil

class AdSdk {
    /**
     * Callback for the result of platform setup; a listener gets exactly one of the two calls,
     * either from initFinish or directly from checkIsInitFinish.
     */
    interface OnAdSdkInitListener {
        fun onSuccess()
        fun onFailed()
    }

    companion object {
        /**
         * Empty until init runs; init sends it as the userName query value of the config request.
         */
        var adId = "";

        var baseUrl = "https://ads.example:8081/"

        /**
         * Assigned only in init, so reading it earlier, for example through initPlatform, throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: Application
        /**
         * Listeners waiting for a result; entries may be null because init adds its nullable
         * listener as given.
         */
        private val list_onInitLis = ArrayList<OnAdSdkInitListener?>()

        /**
         * Active platform config; replaced by the cached config in init and again by a fetched
         * config, so edits made to it can later be overwritten.
         */
        var sConfig: AdSdkConfigBean.Data? = null
        var isCalledInit = false
        var isInited = false
        private var isInitFailed = false

        val gson = Gson()
        var density = 0f
        var isOpenDownloadConfirm = false

        /**
         * 开关关闭时清空穿山甲、快手的广告配置
         */
        fun checkBanOther(switchOn: Boolean) {
            // Does nothing while no config is loaded or when switchOn is true; the cleared values
            // last only until a later fetch assigns a new sConfig.
            if (sConfig != null) {
                if (!switchOn) {
                    sConfig!!.kaipingCsj = 0
                    sConfig!!.kaipingKs = 0
                    sConfig!!.csjKaiping = ""
                    sConfig!!.ksKaiping = ""

                    sConfig!!.yuanshengCsj = 0
                    sConfig!!.yuanshengKs = 0
                    sConfig!!.csjYuanshengheng = ""
                    sConfig!!.ksYuanshengheng = ""

                    sConfig!!.csjChapingYuansheng = ""
                    sConfig!!.ksChapingYuansheng = ""

                    sConfig!!.chapingCsj = 0
                    sConfig!!.chapingKs = 0
                    sConfig!!.csjChaping = ""
                    sConfig!!.ksChaping = ""

                    sConfig!!.bannerCsj = 0
                    sConfig!!.bannerKs = 0
                    sConfig!!.csjBanner = ""
                    sConfig!!.ksBanner = ""

                    sConfig!!.jiliCsj = 0
                    sConfig!!.jiliKs = 0
                    sConfig!!.csjJili = ""
                    sConfig!!.ksJili = ""

                    sConfig!!.shipinCsj = 0
                    sConfig!!.shipinKs = 0
                    sConfig!!.csjShipin = ""
                    sConfig!!.ksShipin = ""
                }
            }
        }

        @JvmStatic
        fun initDensity(app: Application) {
            // Stays 0 until this is called; init does not set it.
            density = app.resources.displayMetrics.density
        }

        @JvmStatic
        fun init(
            app: Application,
            adId: String,
            listener: OnAdSdkInitListener?
        ) {
            // Delegates with no CSJ custom controller and no CSJ data.
            init(
                app,
                adId,
                null,
                null,
                listener
            )
        }

        @JvmStatic
        fun init(
            app: Application,
            adId: String,
            customController: TTCustomController?,
            csjData: String?,
            listener: OnAdSdkInitListener?
        ) {
            try {
                AdSdkAesUtil.encrypt(adId, "YOUR_AES_KEY_16B")
            } catch (e: Exception) {
            }
            // The app must be stored before initPlatform runs, because the platform init calls
            // read it.
            this.app = app
            isCalledInit = true
            this.adId = adId
            list_onInitLis.add(listener)

            // Reads the cached JSON; Gson returns null for an empty string, so with no cache bean
            // is null and sConfig is left unchanged.
            val cacheJson = AdSdkSPUtil.getConfig(app).trim()
            val bean = gson.fromJson(cacheJson, AdSdkConfigBean::class.java);
            if (bean != null) {
                sConfig = bean.data
            }
            // Platforms start from the cache at once, without waiting for the network; the fetched
            // config below then only refreshes them.
            if (cacheJson != "") {
                initPlatform(customController, csjData)
            }

            AdSdkHttpUtil.req(
                "${baseUrl}getConfigNew2?userName=$adId",
                object : AdSdkHttpUtil.OnLis {
                    override fun onResult(json: String) {
                        try {
                            val jsonDecrypt = AdSdkAesUtil.decrypt(json)
                            val jsonTrim = jsonDecrypt.trim().toString()
                            val bean =
                                gson.fromJson(jsonTrim, AdSdkConfigBean::class.java);
                            // Only code 0 counts as a usable config; any other code goes through
                            // onFailed, which reports failure only if nothing has been set up yet.
                            if (bean.code == 0) {
                                AdSdkSPUtil.setConfig(app, jsonTrim)

                                // If the cached start failed or no cache existed, the fetched
                                // config drives a new setup attempt.
                                if (!isInited) {
                                    sConfig = bean.data
                                    initPlatform(customController, csjData)
                                } else {
                                    // Once the SDKs are set up with certain app ids, the new
                                    // config is adopted only when all three ids match, so unit ids
                                    // never refer to a different app than the one already set up.
                                    if (sConfig != null
                                        && sConfig!!.gdtAppid == bean.data.gdtAppid
                                        && sConfig!!.csjAppid == bean.data.csjAppid
                                        && sConfig!!.ksAppid == bean.data.ksAppid
                                    ) {
                                        sConfig = bean.data
                                    }
                                }
                            } else {
                                onFailed()
                            }
                        } catch (e: Exception) {
                            onFailed()
                            e.printStackTrace()
                        }
                    }

                    override fun onFailed() {
                        // Once setup has succeeded, a network failure is ignored because the
                        // cached config is still in use.
                        if (!isInited) {
                            initFinish(false)
                        }
                    }
                })
        }

        /**
         * Calls KsAdSDK.getLoadManager() on every access instead of storing the result.
         */
        val ksManager: KsLoadManager
            get() = KsAdSDK.getLoadManager()

        @JvmStatic
        fun setDownloadConfirm(can: Boolean) {
            // Read only inside initCsj, so it affects CSJ only when set before setup runs.
            isOpenDownloadConfirm = can
        }

        /**
         * Returns true if at least one platform call succeeded. With a null sConfig it returns
         * false without calling initFinish, so pending listeners keep waiting.
         */
        internal fun initPlatform(csjCustomController: TTCustomController?, csjData: String?): Boolean {
            if (sConfig != null) {
                // A non-empty jhgAppId takes over: GDT is set up with it and the CSJ and KS setup
                // is skipped entirely.
                if (sConfig!!.jhgAppId != "") {
                    try {
                        GDTAdSdk.init(app, sConfig!!.jhgAppId)
                        initFinish(true)
                        return true
                    } catch (e: Throwable) {
                        AdSdkLogger.e("pro.elrevio.ad.AdSdk.Companion.initPlatform:jhg初始化失败")
                        e.printStackTrace()
                    }
                    return false
                } else {
                    var gdtRet = false
                    var csjRet = false
                    var ksRet = false
                    if (AdSdkPlatformUtil.checkGdtExist()) {
                        gdtRet = initGdt()
                    }
                    if (AdSdkPlatformUtil.checkCsjExist()) {
                        csjRet = initCsj(csjCustomController, csjData)
                    }
                    if (AdSdkPlatformUtil.checkKsExist()) {
                        ksRet = initKs()
                    }
                    // Counts as success if any platform succeeds; for example, GDT true with CSJ
                    // and KS false still calls initFinish(true).
                    if (!gdtRet && !csjRet && !ksRet) {
                        initFinish(false)
                        return false
                    } else {
                        initFinish(true)
                    }
                    return true
                }
            } else {
                AdSdkLogger.e("pro.elrevio.ad.AdSdk.Companion.initPlatform:sConfig为空")
                return false
            }
        }

        private fun initKs(): Boolean {
            if (sConfig != null) {
                try {
                    if (sConfig!!.ksAppid != "") {
                        // Passes the config's KS app id and name; returns true as soon as this
                        // call completes without throwing.
                        KsAdSDK.init(
                            app,
                            SdkConfig.Builder()
                                .appId(sConfig!!.ksAppid)
                                .appName(sConfig!!.ksAppname)
                                .showNotification(true)
                                .debug(true)
                                .build()
                        )
                        return true
                    } else {
                        AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.ksInit:ksAppId为空")
                    }
                } catch (e: Throwable) {
                    AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.ksInit:ks初始化失败")
                }
            } else {
                AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.ksInit:sConfig为空")
            }
            return false
        }

        private fun initGdt(): Boolean {
            if (sConfig != null) {
                try {
                    if (sConfig!!.gdtAppid != "") {
                        // Any Throwable, including a missing class, is caught, so a failing GDT
                        // call only makes this return false.
                        GDTAdSdk.init(app, sConfig!!.gdtAppid)
                        return true
                    } else {
                        AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.gdtInit:gdtAppId为空")
                    }
                } catch (e: Throwable) {
                    AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.gdtInit:gdt初始化失败")
                    e.printStackTrace()
                }
            } else {
                AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.gdtInit:sConfig为空")
            }
            return false
        }

        /**
         * An empty csjAppid returns false without logging.
         */
        private fun initCsj(
            customController: TTCustomController?,
            csjData: String?
        ): Boolean {
            if (sConfig != null) {
                try {
                    if (sConfig!!.csjAppid != "") {
                        val builder = TTAdConfig.Builder()
                            .appId(sConfig!!.csjAppid)
                            .useTextureView(true)
                            .appName(sConfig!!.csjAppname)
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .debug(false)

                        // With download confirmation on, the builder receives no network types.
                        if (isOpenDownloadConfirm) {
                            builder.directDownloadNetworkType()
                        } else {
                            // 允许直接下载的网络类型
                            builder.directDownloadNetworkType(4, 3, 5)
                        }
                        if (customController != null) {
                            builder.customController(customController)
                        }
                        if (csjData != null) {
                            builder.data(csjData)
                        }
                        // asyncInit means this call returns before CSJ finishes. The true returned
                        // below only shows the call was made, and a later fail callback only logs
                        // without changing isInited.
                        TTAdSdk.init(app,
                            builder.supportMultiProcess(false).asyncInit(true).build(),
                            object : TTAdSdk.InitCallback {
                                override fun success() {
                                }

                                override fun fail(code: Int, msg: String) {
                                    AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.csjInit:csj初始化失败:code:$code  mas:$msg")
                                }
                            })
                        return true
                    }
                } catch (e: Throwable) {
                    AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.csjInit:csj初始化失败")
                    e.printStackTrace()
                }
            } else {
                AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.csjInit:sConfig为空")
            }
            return false
        }

        /**
         * Listeners are removed from the list once notified, so each call notifies only the
         * listeners registered since the previous call.
         */
        internal fun initFinish(isSuccess: Boolean) {
            // Each flag only ever becomes true here; after a success, isInited takes priority over
            // isInitFailed in checkIsInitFinish.
            if (isSuccess) {
                isInited = true
            } else {
                isInitFailed = true
            }
            // Copying before clearing means a listener added while the callbacks run stays in the
            // list for a later call and does not disturb this loop.
            val pending = ArrayList(list_onInitLis)
            list_onInitLis.clear()
            for (onInitLis in pending) {
                if (isSuccess) {
                    // Null entries added by init are skipped.
                    onInitLis?.onSuccess()
                } else {
                    AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.initFinish:初始化失败")
                    onInitLis?.onFailed()
                }
            }
        }

        /**
         * Answers at once if a result is already known. Otherwise it queues the listener for the
         * next initFinish; after a failure, a retry that succeeds still reaches it via isInited.
         */
        fun checkIsInitFinish(onInitLis: OnAdSdkInitListener) {
            if (isInited) {
                onInitLis.onSuccess()
            } else {
                if (!isInited && isInitFailed) {
                    AdSdkLogger.e("pro.elrevio.ad.ADSdk.Companion.checkIsInitFinish:初始化失败")
                    onInitLis.onFailed()
                } else {
                    list_onInitLis.add(onInitLis)
                }
            }
        }

        /**
         * Deletes plain files throughout the tree, recursing into subdirectories but leaving the
         * directories themselves in place.
         */
        private fun deleteDirectoryFiles(file: File?) {
            if (file == null) return;
            if (!file.exists() || !file.isDirectory) {
                return
            }
            if (!file.exists() || !file.isDirectory) {
                return
            }
            val files = file.listFiles()
            for (f in files) {
                if (f.isFile) {
                    f.delete()
                } else if (f.isDirectory) {
                    deleteDirectoryFiles(f)
                }
            }
        }
    }
}
