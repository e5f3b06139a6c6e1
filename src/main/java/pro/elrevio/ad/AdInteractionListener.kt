/*
 * Forwards ks feed-ad events to an OnAdSdkFeedListener. Shows and clicks first report through
 * AdSdkHttpUtil.upload, but only while the holder's isStopStatistic is false, and then call
 * onAdShow or onAdClick. A dislike becomes onAdClose, and the download-tips dialog callbacks do
 * nothing.
 */
package pro.elrevio.ad

import com.kwad.sdk.api.KsFeedAd
import pro.elrevio.ad.listener.OnAdSdkFeedListener
import pro.elrevio.ad.util.AdSdkHttpUtil

/**
 * ks 信息流广告的事件，转给 holder 的 listener（与 gdt 的 onGdt* 相同）
 */
class AdInteractionListener(
    private val holder: AdSdkFeed.AdSdkFeedHolder,
    private val listener: OnAdSdkFeedListener
) : KsFeedAd.AdInteractionListener {
    override fun onAdClicked() {
        if (!holder.isStopStatistic) {
            AdSdkHttpUtil.upload(4, 2)
        }
        listener.onAdClick()
    }

    override fun onAdShow() {
        if (!holder.isStopStatistic) {
            AdSdkHttpUtil.upload(4, 1)
        }
        listener.onAdShow()
    }

    override fun onDislikeClicked() {
        listener.onAdClose()
    }

    override fun onDownloadTipsDialogShow() {
    }

    override fun onDownloadTipsDialogDismiss() {
    }
}
