package pro.elrevio.ad.util

import java.util.Calendar

object AdSdkTimeUtil {
    /**
     * 今天零点（本地时区）的毫秒时间戳
     */
    @JvmStatic
    fun getThisDayStartTimeStamp(): Long {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }
}
