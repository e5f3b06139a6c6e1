package pro.elrevio.ad.listener

import android.view.View

/**
 * Banner 广告回调
 */
interface OnAdSdkBannerListener {
    fun onAdClose()
    fun onAdClick()
    fun onAdShow()
    fun onError(msg: String?)

    /**
     * 广告视图已就绪（showIn 时已加进容器）
     */
    fun onLoaded(view: View?)
}
