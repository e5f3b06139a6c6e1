package pro.elrevio.ad.listener

import pro.elrevio.ad.AdSdkFeed

/**
 * 信息流广告的加载回调
 */
interface OnLoadAdSdkExpressListener {
    fun onError(msg: String)
    fun onLoaded(adHolderList: List<AdSdkFeed.AdSdkFeedHolder>?)
}
