/*
 * Runs once SDK initialization reports back, and turns the loaded configuration into feed-ad
 * requests. A single ad goes through feed.loadOne. Otherwise every requested ad is assigned to a
 * platform: all go to gdt when jhgAppId is set, or they are assigned one at a time through
 * AdSdkPlatformUtil, whose callback fills the shared Ref counters. Each platform (gdt, csj, ks, in
 * that order) then gets at most one batch request, whose SDK listener reports back into feed. A
 * platform left without a request is marked state_fail. A missing config or failed initialization
 * goes straight to feed.onLoadLis.onError.
 */
package pro.elrevio.ad

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import kotlin.jvm.internal.Ref

import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger
import pro.elrevio.ad.util.AdSdkPlatformUtil
import pro.elrevio.ad.util.AdSdkScreenUtil
import pro.elrevio.ad.util.AdSdkUnitUtil

/**
 * 信息流广告加载监听类
 * @param feed AdSdkFeed
 */
class AdSdkFeedLoadListener(val feed: AdSdkFeed) : AdSdk.OnAdSdkInitListener {
    /**
     * Reads AdSdk.sConfig only at callback time, so the config must already be stored before this
     * listener fires.
     */
    override fun onSuccess() {
        // 获取广告位置数据
        val config: AdSdkConfigBean.Data? = AdSdk.sConfig
        if (config != null) {
            // With exactly one ad, loadOne handles everything and none of the per-platform
            // counters below are used.
            if (feed.adCount == 1) { // 只需要加载一条
                feed.loadOne(config)
            } else {
                // 以下计数和标志会在平台选择回调中被修改
                val gdtNum = Ref.IntRef()
                val csjNum = Ref.IntRef()
                val ksNum = Ref.IntRef()
                val jhgAdId = Ref.ObjectRef<String?>()
                // Reset before the selection loop so a ban left over from an earlier load cannot
                // zero csj's weight on this load.
                feed.banCsj = false
                val localNum = Ref.IntRef()
                // Set by the selection callback to end the loop early, before desNum iterations
                // have run.
                val isStopped = Ref.BooleanRef()
                // With jhgAppId set, no per-ad selection happens; csj and ks keep a count of 0 and
                // are failed below.
                if (config.jhgAppId != "") {
                    gdtNum.element = feed.adCount
                    // Only logged: gdtNum keeps the full adCount, so for example adCount 5 still
                    // requests 5.
                    if (gdtNum.element > 3) {
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:优量汇聚合平台最多一次加载3条信息流")
                    }
                } else {
                    // localNum was just created and is still 0 here, so desNum equals adCount; it
                    // is computed once and not recomputed as the callback changes localNum.
                    val desNum = feed.adCount + localNum.element
                    var i = 0
                    while (i < desNum && !isStopped.element) {
                        // Once the callback sets feed.banCsj, later iterations pass a csj weight
                        // of 0 to the selector.
                        val yuanshengCsj = if (feed.banCsj) 0 else config.yuanshengCsj
                        val platformUtil = AdSdkPlatformUtil("AdType_feed",
                            config.yuansheng1, config.yuansheng2, config.yuansheng3,
                            config.yuanshengGdt, yuanshengCsj, config.yuanshengKs,
                            SuccessListener1(jhgAdId, gdtNum, csjNum, localNum, config, isStopped, ksNum, this)
                        )
                        platformUtil.start()
                        // jhgAdId is read right after start(), so a value written by the callback
                        // during start() is acted on in the same iteration.
                        val adId = jhgAdId.element
                        if (adId != null) {
                            platformUtil.success(adId)
                        }
                        i++
                    }
                }
                if (gdtNum.element == 0) {
                    feed.gdtState = feed.state_fail
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:gdt广告数量为0")
                } else {
                    // Dialog use picks the chaping slot ids; jhgAppId then chooses between the jhg
                    // and plain gdt ids.
                    val gdtYuanshengId: String = if (feed.isUseFromDialog) {
                        if (config.jhgAppId != "") config.jhgChapingYuanshengId else config.gdtChapingYuansheng
                    } else {
                        if (config.jhgAppId != "") config.jhgYuanshengId else config.gdtYuanshengheng
                    }
                    if (gdtYuanshengId == "") {
                        feed.gdtState = feed.state_fail
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:gdt插屏广告位id为空")
                    } else {
                        // Dialog use with a known density takes the full screen width converted to
                        // dp; otherwise a width of 0 means MATCH_PARENT.
                        val width: Int = if (feed.isUseFromDialog && AdSdk.density > 0) {
                            AdSdkUnitUtil.px2dp(feed.activity,
                                AdSdkScreenUtil.getScreenWidth(feed.activity)
                            )
                        } else {
                            if (feed.adWidthDp == 0) {
                                ViewGroup.LayoutParams.MATCH_PARENT
                            } else {
                                AdSdkUnitUtil.dp2RealDp(feed.activity, feed.adWidthDp)
                            }
                        }
                        val height: Int =
                            if (feed.adHeightDp == 0) {
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            } else {
                                AdSdkUnitUtil.dp2RealDp(feed.activity, feed.adHeightDp)
                            }
                        val size = ADSize(width, height)
                        // The ad object is kept on feed so later code can reach it; loadAD asks
                        // for all gdt ads in one batch.
                        feed.gdtNativeExpressAD = NativeExpressAD(feed.activity, size, gdtYuanshengId, SuccessListener2(this))
                        feed.gdtNativeExpressAD?.loadAD(gdtNum.element)
                    }
                }
                if (csjNum.element == 0) {
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj广告数量为0")
                    feed.csjState = feed.state_fail
                } else {
                    val yuanshengheng = if (feed.isUseFromDialog) {
                        config.csjChapingYuansheng
                    } else {
                        config.csjYuanshengheng
                    }
                    // Dialog use requires the csj chaping id; otherwise the regular csj id must be
                    // non-empty.
                    if (!feed.isUseFromDialog || config.csjChapingYuansheng != "") {
                        if (!feed.isUseFromDialog && config.csjYuanshengheng == "") {
                            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj信息流广告位id为空")
                            feed.csjState = feed.state_fail
                        } else {
                            val adSlot =
                                AdSlot.Builder().setCodeId(yuanshengheng).setAdCount(csjNum.element)
                                    .setExpressViewAcceptedSize(feed.adWidthDp.toFloat(), feed.adHeightDp.toFloat()).build()
                            val adManager: TTAdManager? = TTAdSdk.getAdManager()
                            if (adManager != null) {
                                adManager.createAdNative(feed.activity)
                                    .loadNativeExpressAd(adSlot, SuccessListener3(adSlot, this))
                            } else {
                                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:TTAdSdk.getAdManager()为空")
                                feed.csjState = feed.state_fail
                            }
                        }
                    } else {
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj信息流插屏广告位id为空")
                        feed.csjState = feed.state_fail
                    }
                }
                // ks is settled last, so each of its failure branches calls checkFinish: when every
                // platform failed without a request, no SDK callback would call it.
                if (ksNum.element == 0) {
                    feed.ksState = feed.state_fail
                    AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks广告数量为0")
                    feed.checkFinish()
                } else {
                    val ksYuanshengheng =
                        if (feed.isUseFromDialog) config.ksChapingYuansheng else config.ksYuanshengheng
                    if (!feed.isUseFromDialog || config.ksChapingYuansheng != "") {
                        if (feed.isUseFromDialog || config.ksYuanshengheng != "") {
                            // toLong throws NumberFormatException if the slot id is not numeric,
                            // so the id must hold digits only.
                            val builder = KsScene.Builder(ksYuanshengheng.toLong())
                            // dp2px is applied directly, so a width or height of 0 dp becomes 0
                            // px.
                            val scene = builder.width(AdSdkUnitUtil.dp2px(feed.activity, feed.adWidthDp))
                                .height(AdSdkUnitUtil.dp2px(feed.activity, feed.adHeightDp))
                                .adNum(ksNum.element).build()
                            val ksLoadManager: KsLoadManager? = AdSdk.ksManager
                            if (ksLoadManager != null) {
                                ksLoadManager.loadConfigFeedAd(
                                    scene,
                                    SuccessListener4(scene, this)
                                )
                            } else {
                                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks未初始化")
                                feed.ksState = feed.state_fail
                                feed.checkFinish()
                            }
                        } else {
                            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks信息流广告位id为空")
                            feed.ksState = feed.state_fail
                            feed.checkFinish()
                        }
                    } else {
                        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks信息流插屏广告位id为空")
                        feed.ksState = feed.state_fail
                        feed.checkFinish()
                    }
                }
            }
        } else {
            // Reported before the listener hears of the error; no platform state is touched and
            // checkFinish is not called.
            AdSdkHttpUtil.upload(4, 3)
            // onError receives whatever AdSdkLogger.e returns for the message, and nothing happens
            // if no listener is set.
            feed.onLoadLis?.onError(
                AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:AdSdk.sConfig为空:初始化未成功")
            )
        }
    }

    /**
     * Initialization failed, so no counters or platform states are set; only the load listener is
     * told.
     */
    override fun onFailed() {
        feed.onLoadLis?.onError(
            AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load.onFailed:AdSdk.sConfig为空:初始化未成功")
        )
    }
}
