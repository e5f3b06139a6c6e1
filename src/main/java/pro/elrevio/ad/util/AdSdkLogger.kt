package pro.elrevio.ad.util

import android.util.Log

object AdSdkLogger {
    private const val TAG = "adsdk"

    /**
     * 记录一条日志（过滤 adsdk 可见），并返回这条文字，便于直接当作错误信息回调
     */
    @JvmStatic
    fun e(msg: String): String {
        Log.e(TAG, msg)
        return msg
    }
}
