/*
 * Takes a loaded batch of feed-ad holders and shows only the first in adContainer through its
 * showIn, passing the caller's listener along. A null or empty list reports upload(4, 3) and
 * onError, and load errors go straight to the listener.
 */
package pro.elrevio.ad

import android.view.ViewGroup
import pro.elrevio.ad.listener.OnAdSdkFeedListener
import pro.elrevio.ad.listener.OnLoadAdSdkExpressListener
import pro.elrevio.ad.util.AdSdkHttpUtil
import pro.elrevio.ad.util.AdSdkLogger

/**
 * AdSdkFeed.showOne 的加载回调：把第一条广告放进 adContainer
 */
class ShowOneExpressListener(
    private val listener: OnAdSdkFeedListener?,
    private val adContainer: ViewGroup
) : OnLoadAdSdkExpressListener {
    override fun onError(msg: String) {
        listener?.onError(msg)
    }

    override fun onLoaded(adHolderList: List<AdSdkFeed.AdSdkFeedHolder>?) {
        val holder = adHolderList?.firstOrNull()
        if (holder == null) {
            AdSdkHttpUtil.upload(4, 3)
            listener?.onError(AdSdkLogger.e("pro.elrevio.ad.ShowOneExpressListener.onLoaded:广告列表为空"))
            return
        }
        holder.showIn(adContainer, listener)
    }
}
