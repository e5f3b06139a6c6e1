package pro.elrevio.ad

import android.view.View
import android.view.ViewGroup

/**
 * 信息流广告的关闭按钮（v_jump）：标记关闭，移除整个广告布局，通知 onAdClose
 */
class ViewClickListener(
    private val holder: AdSdkFeed.AdSdkFeedHolder,
    private val layout: ViewGroup
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.isClose = true
        (layout.parent as? ViewGroup)?.removeView(layout)
        holder.onAdSdkLis?.onAdClose()
    }
}
