package pro.elrevio.ad.listener

/**
 * 激励视频广告回调
 */
interface OnAdSdkRewardListener {
    fun onError(msg: String?)
    fun onAdLoad()
    fun onVideoCached()
    fun onAdShow()

    /**
     * 达到奖励条件
     */
    fun onReward()
    fun onAdClick()
    fun onVideoComplete()
    fun onAdClose(isReward: Boolean)
}
