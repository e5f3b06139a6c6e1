package pro.elrevio.ad.util

import android.content.Context
import pro.elrevio.ad.AdSdk

object AdSdkUnitUtil {
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun px2dp(context: Context, px: Float): Int {
        return (px / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dp(context: Context, px: Int): Int = px2dp(context, px.toFloat())

    /**
     * 按 AdSdk.initDensity 记下的系统原始密度把 px 换成 dp（界面适配改过 displayMetrics 时，广告 SDK 要的是原始 dp）；
     * 未记录时用当前密度
     */
    @JvmStatic
    fun px2dpReal(context: Context, px: Int): Int {
        val density = if (AdSdk.density > 0) AdSdk.density else context.resources.displayMetrics.density
        return (px / density + 0.5f).toInt()
    }

    /**
     * 当前密度下的 dp 换成原始密度下的 dp
     */
    @JvmStatic
    fun dp2RealDp(context: Context, dp: Int): Int = px2dpReal(context, dp2px(context, dp))
}
