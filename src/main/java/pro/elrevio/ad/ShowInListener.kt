/*
 * Wraps the caller's optional listener for AdSdkFeedHolder.showIn. When the ad renders, it moves
 * the holder's view into the container; on close, it empties the container. Every other event
 * passes straight through. With a null listener, the container is still updated.
 */
package pro.elrevio.ad

import android.view.ViewGroup
import pro.elrevio.ad.listener.OnAdSdkFeedListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger

/**
 * AdSdkFeedHolder.showIn 的回调：渲染完成后把广告视图放进容器，关闭时移除，其余事件转给 listener
 */
class ShowInListener(
    private val holder: AdSdkFeed.AdSdkFeedHolder,
    private val listener: OnAdSdkFeedListener?,
    private val container: ViewGroup
) : OnAdSdkFeedListener {
    override fun onRender() {
        val view = holder.getView()
        // A missing view counts as a failed show: upload(4, 3) and onError are sent instead of
        // onRender.
        if (view == null) {
            AdSdkHttpUtil.upload(4, 3)
            listener?.onError(AdSdkLogger.e("pro.elrevio.ad.ShowInListener.onRender:广告视图为空"))
            return
        }
        (view.parent as? ViewGroup)?.removeView(view)
        container.removeAllViews()
        container.addView(view)
        listener?.onRender()
    }

    override fun onAdShow() {
        listener?.onAdShow()
    }

    override fun onAdClick() {
        listener?.onAdClick()
    }

    override fun onAdClose() {
        container.removeAllViews()
        listener?.onAdClose()
    }

    override fun onError(msg: String?) {
        listener?.onError(msg)
    }
}
