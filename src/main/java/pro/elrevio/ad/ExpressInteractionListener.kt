/*
 * Forwards csj express feed-ad events to an OnAdSdkFeedListener. Shows and clicks report through
 * AdSdkHttpUtil.upload only while the holder's isStopStatistic is false. A render failure becomes
 * onError with the logged message, and a render success calls onRender and then marks the holder
 * as rendered.
 */
package pro.elrevio.ad

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import pro.elrevio.ad.listener.OnAdSdkFeedListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger

/**
 * csj 信息流广告的事件，转给 holder 的 listener（与 gdt 的 onGdt* 相同）
 */
class ExpressInteractionListener(
    private val holder: AdSdkFeed.AdSdkFeedHolder,
    private val listener: OnAdSdkFeedListener
) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {
        if (!holder.isStopStatistic) {
            AdSdkHttpUtil.upload(4, 2)
        }
        listener.onAdClick()
    }

    override fun onAdShow(view: View?, type: Int) {
        if (!holder.isStopStatistic) {
            AdSdkHttpUtil.upload(4, 1)
        }
        listener.onAdShow()
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        listener.onError(AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:csj渲染失败 code:$code msg:$msg"))
    }

    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
        // onRender runs before isRendered is set, so code inside it still sees the holder as not
        // rendered.
        listener.onRender()
        holder.isRendered = true
    }
}
