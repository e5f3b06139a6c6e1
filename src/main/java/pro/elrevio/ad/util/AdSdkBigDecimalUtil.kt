package pro.elrevio.ad.util

import java.math.BigDecimal
import java.math.RoundingMode

object AdSdkBigDecimalUtil {
    /**
     * a / b，保留 scale 位小数（四舍五入）
     */
    @JvmStatic
    fun div(a: Int, b: Int, scale: Int): Double {
        return BigDecimal(a).divide(BigDecimal(b), scale, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * a * b，四舍五入到整数
     */
    @JvmStatic
    fun mulRound(a: Int, b: Float): Long {
        return BigDecimal(a).multiply(BigDecimal(b.toString())).setScale(0, RoundingMode.HALF_UP).toLong()
    }
}
