package pro.elrevio.ad.util

/**
 * Picks which ad type ("1", "2" or "3") shows next, with the same weighted rotation as
 * AdSdkPlatformUtil: priority*Str give the order, priority*RateStr the weights of type "1", "2" and
 * "3", and today's show counts of typeName decide.
 */
class AdSdkTypeUtil(
    val typeName: String,
    val priority1Str: String,
    val priority2Str: String,
    val priority3Str: String,
    val priority1RateStr: Int,
    val priority2RateStr: Int,
    val priority3RateStr: Int,
    val lis: OnShowWhichPlatformLis
) {
    interface OnShowWhichPlatformLis {
        fun onPlatform1()
        fun onPlatform2()
        fun onPlatform3()
        fun onFailed(msg: String)
    }

    private val list_pb = ArrayList<AdSdkPlatformUtil.PlatformBean>()

    /**
     * Unknown codes and negative weights leave a type out.
     */
    private fun addPlatform(platform: String) {
        val rate = when (platform) {
            "1" -> priority1RateStr
            "2" -> priority2RateStr
            "3" -> priority3RateStr
            else -> return
        }
        if (rate >= 0) list_pb.add(AdSdkPlatformUtil.PlatformBean(platform, rate))
    }

    fun start() {
        addPlatform(priority1Str)
        addPlatform(priority2Str)
        addPlatform(priority3Str)
        showWhichPlatform()
    }

    private fun showWhichPlatform() {
        if (list_pb.isEmpty()) {
            lis.onFailed(AdSdkLogger.e("pro.elrevio.ad.util.AdSdkTypeUtil:$typeName:没有可用的广告类型"))
            return
        }
        // All weights zero: every type counts 1, so they rotate evenly.
        if (list_pb.sumOf { it.count } == 0) list_pb.forEach { it.count = 1 }
        when (checkShowWhichPlatform(list_pb).apply { AdSdkLogger.e("type:$typeName:$this") }) {
            "1" -> lis.onPlatform1()
            "2" -> lis.onPlatform2()
            "3" -> lis.onPlatform3()
        }
    }

    /**
     * The lowest score (today's shows / weight) wins, earlier types win ties. A later-listed winner
     * that would score above an earlier type after one more show is dropped and the rest are tried.
     */
    private fun checkShowWhichPlatform(list: List<AdSdkPlatformUtil.PlatformBean>): String {
        val scores = list.map { getShowCycleCount(it, false) }
        val i = scores.indices.minByOrNull { scores[it] }!!
        val scoreAfterShow = getShowCycleCount(list[i], true)
        if ((0 until i).all { scores[it] >= scoreAfterShow }) return list[i].platform
        return checkShowWhichPlatform(list.filterIndexed { index, _ -> index != i })
    }

    private fun getShowCycleCount(bean: AdSdkPlatformUtil.PlatformBean, isShowNow: Boolean): Double {
        if (bean.count == 0) return 999999.0
        val count = AdSdkSPUtil.getShowCount(typeName, bean.platform) + (if (isShowNow) 1 else 0)
        return AdSdkBigDecimalUtil.div(count, bean.count, 1)
    }

    /**
     * 展示成功
     */
    fun success(platform: String) {
        AdSdkSPUtil.addShowCount(typeName, platform)
    }

    /**
     * 该类型失败，从候选中移除后重新选择；都失败时 onFailed
     */
    fun failedPlatform(platform: String) {
        list_pb.removeAll { it.platform == platform }
        showWhichPlatform()
    }
}
