package pro.elrevio.ad.listener

/**
 * 插屏（弹窗）广告回调
 */
interface OnAdSdkDialogListener {
    fun onAdClose()
    fun onAdClick()
    fun onAdShow()
    fun onError(msg: String?)
    fun onLoaded()
}
