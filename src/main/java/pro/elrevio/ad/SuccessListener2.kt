/*
 * Handles the gdt batch request of a multi-ad feed load for the AdSdkFeed reached through l.feed.
 * The result is stored in gdtAdList and gdtState before checkFinish runs, so checkFinish sees the
 * gdt outcome already set. SDK view events carry only the view, so each one goes to every gdt
 * holder in adList through its own onGdt* method.
 */
package pro.elrevio.ad

import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import pro.elrevio.ad.util.AdSdkLogger

/**
 * 多条信息流的 gdt 批量加载回调：记下结果后 checkFinish；广告事件转给持有该视图的 holder
 */
class SuccessListener2(private val l: AdSdkFeedLoadListener) : NativeExpressAD.NativeExpressADListener {
    private val feed get() = l.feed

    private fun forEachGdt(action: (AdSdkFeed.AdSdkFeedHolder) -> Unit) {
        // Filtering by type_gdt keeps gdt events away from csj and ks holders.
        feed.adList.filter { it.type == AdSdkFeed.type_gdt }.forEach(action)
    }

    override fun onADLoaded(views: MutableList<NativeExpressADView>?) {
        // Every returned view gets a download confirm listener before the list is stored.
        if (AdSdk.isOpenDownloadConfirm) {
            views?.forEach { it.setDownloadConfirmListener(AdSdkFeedDownloadConfirmListener()) }
        }
        feed.gdtAdList = views
        feed.gdtState = feed.state_success
        feed.checkFinish()
    }

    override fun onNoAD(error: AdError?) {
        AdSdkLogger.e("pro.elrevio.ad.AdSdkFeed.load:gdt信息流失败 msg:${error?.errorMsg} code:${error?.errorCode}")
        feed.gdtState = feed.state_fail
        feed.checkFinish()
    }

    override fun onADClicked(view: NativeExpressADView?) = forEachGdt { it.onGdtClick(view) }

    override fun onADClosed(view: NativeExpressADView?) = forEachGdt { it.onGdtAdClosed(view) }

    override fun onADExposure(view: NativeExpressADView?) = forEachGdt { it.onGdtExposed(view) }

    override fun onADLeftApplication(view: NativeExpressADView?) = forEachGdt { it.onGdtADLeftApplication(view) }

    override fun onRenderFail(view: NativeExpressADView?) = forEachGdt { it.onGdtRenderFail(view) }

    override fun onRenderSuccess(view: NativeExpressADView?) = forEachGdt { it.onGdtRenderSuccess(view) }
}
