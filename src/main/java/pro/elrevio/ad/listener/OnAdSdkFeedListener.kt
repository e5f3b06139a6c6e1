package pro.elrevio.ad.listener

/**
 * 单条信息流广告的回调
 */
interface OnAdSdkFeedListener {
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()

    /**
     * 渲染完成，可以展示
     */
    fun onRender()
    fun onError(msg: String?)
}
