/*
 * Records the csj batch result of a multi-ad feed load on l.feed: the ads with a success state, or
 * a failure state after logging. checkFinish runs in both cases, and a null list is still stored
 * as a success.
 */
package pro.elrevio.ad

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import pro.elrevio.ad.util.AdSdkLogger

/**
 * 多条信息流的 csj 批量加载回调：记下结果后 checkFinish
 */
class SuccessListener3(adSlot: AdSlot, private val l: AdSdkFeedLoadListener) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String?) {
        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj信息流失败 msg:$message code:$code")
        l.feed.csjState = l.feed.state_fail
        l.feed.checkFinish()
    }

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        l.feed.csjAdList = ads
        l.feed.csjState = l.feed.state_success
        l.feed.checkFinish()
    }
}
