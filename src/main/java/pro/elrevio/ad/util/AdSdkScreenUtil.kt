/*
 * Reads the current display width in pixels from a Context's resources.
 */
package pro.elrevio.ad.util

import android.content.Context

object AdSdkScreenUtil {
    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
