/*
 * Records the ks batch result of a multi-ad feed load on l.feed: ksAdList with a success state, or
 * a logged failure state. checkFinish runs in both cases.
 */
package pro.elrevio.ad

import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import pro.elrevio.ad.util.AdSdkLogger

/**
 * 多条信息流的 ks 批量加载回调：记下结果后 checkFinish
 */
class SuccessListener4(scene: KsScene, private val l: AdSdkFeedLoadListener) : KsLoadManager.FeedAdListener {
    override fun onError(code: Int, msg: String?) {
        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:ks信息流失败 msg:$msg code:$code")
        l.feed.ksState = l.feed.state_fail
        l.feed.checkFinish()
    }

    override fun onFeedAdLoad(ads: MutableList<KsFeedAd>?) {
        l.feed.ksAdList = ads
        l.feed.ksState = l.feed.state_success
        l.feed.checkFinish()
    }
}
