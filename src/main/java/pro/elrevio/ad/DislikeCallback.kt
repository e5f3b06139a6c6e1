/*
 * Adapts csj's dislike dialog to OnAdSdkFeedListener: picking any reason calls onAdClose, and the
 * dialog's show and cancel events are ignored.
 */
package pro.elrevio.ad

import com.bytedance.sdk.openadsdk.TTAdDislike
import pro.elrevio.ad.listener.OnAdSdkFeedListener

/**
 * csj 信息流广告的“不感兴趣”：选中即关闭
 */
class DislikeCallback(private val listener: OnAdSdkFeedListener) : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {
    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        listener.onAdClose()
    }

    override fun onCancel() {
    }
}
