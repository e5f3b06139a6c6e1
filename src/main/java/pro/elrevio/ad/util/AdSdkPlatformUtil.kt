/*
 * Chooses which ad platform, "g", "c" or "k", serves the next ad of one adType, and reports the
 * choice through OnShowWhichPlatformLis. start reads AdSdk.sConfig and fills list_pb from
 * platform1..platform3 with their weights. showWhichPlatform then picks the entry with the lowest
 * score, which is today's show count from AdSdkSPUtil divided by the weight, and it favours
 * earlier-listed platforms. The caller reports shown ads with success, which shifts later picks,
 * and reports failures with failedPlatform, which drops that platform and picks again. start must
 * run first, since the flags and list_pb are filled only there.
 */
package pro.elrevio.ad.util

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsAdSDK
import pro.elrevio.ad.AdSdk

/**
 * The three count values are per-platform weights that start reads once; a negative weight keeps
 * that platform out of list_pb.
 */
class AdSdkPlatformUtil(
    val adType: String,
    val platform1: String,
    val platform2: String,
    val platform3: String,
    var countGdt: Int,
    var countCsj: Int,
    var countKs: Int,
    val onLis: OnShowWhichPlatformLis
) {

    companion object {

        /**
         * 平台sdk是否存在
         */
        fun checkGdtExist(): Boolean {
            // Always true, so in start GDT availability depends only on a non-empty gdtAppid.
            return true
        }

        fun checkCsjExist(): Boolean {
            // Returns true unless reading TTAdSdk.INITIALIZER_CLASS_NAME throws; the value itself
            // is unused, and any Throwable is caught and gives false.
            try {
                val initializerName = TTAdSdk.INITIALIZER_CLASS_NAME
                return true
            } catch (throwable: Throwable) {
                return false
            }
        }

        fun checkKsExist(): Boolean {
            // Same probe as checkCsjExist: only whether reading KsAdSDK.a throws matters.
            try {
                val sdkField = KsAdSDK.a
                return true
            } catch (throwable: Throwable) {
                return false
            }
        }

    }

    private var checkGdtExist = false
    private var checkCsjExist = false
    private var checkKsExist = false

    /**
     * Candidates in platform1..platform3 order; that order settles ties, and a repeated platform
     * string gives repeated entries.
     */
    private var list_pb = ArrayList<PlatformBean>()

    /**
     * Unknown platform strings are ignored; a weight of zero is still added.
     */
    private fun addPlatforms(platform: String, countGdt: Int, countCsj: Int, countKs: Int) {
        when (platform) {
            "g" -> {
                if (checkGdtExist && countGdt >= 0) list_pb.add(
                    PlatformBean(
                        platform,
                        countGdt
                    )
                )
            }
            "c" -> {
                if (checkCsjExist && countCsj >= 0) list_pb.add(
                    PlatformBean(
                        platform,
                        countCsj
                    )
                )
            }
            "k" -> {
                if (checkKsExist && countKs >= 0) list_pb.add(
                    PlatformBean(
                        platform,
                        countKs
                    )
                )
            }
        }
    }

    /**
     * 获取平台对应的展示数量
     */
    private fun checkShowCount(platform: String, countGdt: Int, countCsj: Int, countKs: Int): Int {
        return when (platform) {
            "g" -> countGdt
            "c" -> countCsj
            "k" -> countKs
            else -> 0
        }
    }

    /**
     * Must be set before start; when true, "k" is treated as unavailable.
     */
    var isBanKs = false
    fun start() {
        val sConfig = AdSdk.sConfig
        if (sConfig == null) {
            onLis.onFailed(AdSdkLogger.e("pro.elrevio.ad.util.ADSdkPlatformUtil.start:初始化还未成功"))
            return
        }

        // A non-empty jhgAppId skips all weighting and reports onGdt.
        if (sConfig.jhgAppId != "") {
            AdSdkLogger.e("platform:jhg")
            onLis.onGdt()
            return
        }
        checkGdtExist = Companion.checkGdtExist() && sConfig.gdtAppid != ""
        checkCsjExist = Companion.checkCsjExist() && sConfig.csjAppid != ""
        checkKsExist = Companion.checkKsExist() && sConfig.ksAppid != "" && !isBanKs

        // list_pb is not cleared here, so calling start again appends to it.
        addPlatforms(platform1, countGdt, countCsj, countKs)
        addPlatforms(platform2, countGdt, countCsj, countKs)
        addPlatforms(platform3, countGdt, countCsj, countKs)
        showWhichPlatform()
    }

    fun showWhichPlatform() {
        if (list_pb.size == 0) {
            onLis.onFailed(AdSdkLogger.e("pro.elrevio.ad.util.AdSdkPlatformUtil.showWhichPlatform:没有可用的广告平台"))
            return
        }
        var total = 0
        list_pb.forEach { total += it.count }
        // When every weight is 0, all weights become 1 so the platforms share evenly; the change
        // stays in list_pb for later picks.
        if (total == 0) {
            list_pb.forEach { it.count = 1 }
        }
        checkShowWhichPlatform(list_pb).apply {
            AdSdkLogger.e("platform:${this}")
            result(this)
        }

    }

    /**
     * 获取当前展示平台
     */
    private fun checkShowWhichPlatform(list: List<PlatformBean>): String {
        val listCopy = ArrayList<PlatformBean>()
        listCopy.addAll(list)
        AdSdkLogger.e(adType)

        // Slots past the list size score 999999.0 so they never win.
        val d1 = if (list.size > 0) getPlatformShowCycleCount(list[0]).apply {
            AdSdkLogger.e("platform:${list[0].platform}  ${this}")
        } else 999999.0
        val d2 = if (list.size > 1) getPlatformShowCycleCount(list[1]).apply {
            AdSdkLogger.e("platform:${list[1].platform}  ${this}")
        } else 999999.0
        val d3 = if (list.size > 2) getPlatformShowCycleCount(list[2]).apply {
            AdSdkLogger.e("platform:${list[2].platform}  ${this}")
        } else 999999.0
        var i: Int
        // Lowest score wins; on a tie the earlier index wins, e.g. scores 0.5, 0.5, 1.0 pick index
        // 0.
        when {
            (d1 <= d2 && d1 <= d3) -> i = 0
            (d2 < d1 && d2 <= d3) -> i = 1
            (d3 < d1 && d3 < d2) -> i = 2
            else -> i = 0
        }
        // Example with weights g=2, c=1 and today's shows g=1, c=0: the scores 0.5 and 0.0 pick c,
        // but one more show would raise c to 1.0, above g's 0.5, so c is dropped and the recursion
        // returns g.
        if (checkAddLaterIsValid(
                listCopy,
                i
            )
        ) return listCopy[i].platform
        else {
            // Removes only index i from the copy, leaving list_pb intact; the recursion ends
            // because a one-entry list always picks index 0, which is always valid.
            var j = 0
            listCopy.listIterator().apply {
                while (this.hasNext()) {
                    val value = this.next()
                    if (j == i) this.remove()
                    j++
                }
            }
            return checkShowWhichPlatform(listCopy)
        }
    }

    /**
     * 后添加平台的周期展示数不大于先添加平台时才有效
     */
    private fun checkAddLaterIsValid(
        list: List<PlatformBean>,
        data: Int
    ): Boolean {
        val d1 = if (list.size > 0) getPlatformShowCycleCount(list[0], data == 0)
        else 999999.0
        val d2 = if (list.size > 1) getPlatformShowCycleCount(list[1], data == 1)
        else 999999.0
        val d3 = if (list.size > 2) getPlatformShowCycleCount(list[2], data == 2)
        else 999999.0
        // Scores are recomputed as if the candidate had one more show; a later candidate is valid
        // only if no earlier entry then scores lower, and index 0 is always valid.
        return when (data) {
            1 -> {
                d1 >= d2
            }
            2 -> {
                d1 >= d3 && d2 >= d3
            }
            else -> {
                true
            }
        }
    }

    private fun getPlatformShowCycleCount(
        bean: PlatformBean,
        isShowNow: Boolean = false
    ): Double {
        val nowSuccessCount =
            AdSdkSPUtil.getShowCount(adType, bean.platform) + (if (isShowNow) 1 else 0)
        // A weight of 0 scores 999999.0, so that platform wins only when nothing scores lower.
        if (bean.count == 0) return 999999.0
        return AdSdkBigDecimalUtil.div(nowSuccessCount, bean.count, 1)
    }

    private fun result(platform: String) {
        when (platform) {
            "g" -> {
                onLis.onGdt()
                return
            }
            "c" -> {
                onLis.onCsj()
                return
            }
            "k" -> {
                onLis.onKs()
                return
            }
        }
        // Reached only for a string other than "g", "c" or "k"; the first non-empty app id in gdt,
        // csj, ks order decides, and if none is set no callback fires.
        val sConfig = AdSdk.sConfig
        if (sConfig == null) {
            onLis.onFailed(AdSdkLogger.e("pro.elrevio.ad.util.ADSdkPlatformUtil.result:广告类型判断错误，请联系对接人员"))
            return
        }
        if (sConfig.gdtAppid != "") {
            onLis.onGdt()
        } else if (sConfig.csjAppid != "") {
            onLis.onCsj()
        } else if (sConfig.ksAppid != "") {
            onLis.onKs()
        }
    }

    data class PlatformBean(var platform: String, var count: Int)

    interface OnShowWhichPlatformLis {
        fun onFailed(message: String)
        fun onCsj()
        fun onGdt()
        fun onKs()
    }

    interface OnCheckPlatformLis {
        fun onCsj()
        fun onGdt()
        fun onKs()
    }

    /**
     * 展示成功
     */
    fun success(platform: String) {
        // Must follow each shown ad, because this count is what getPlatformShowCycleCount reads;
        // skipping it keeps that platform's score low.
        AdSdkSPUtil.addShowCount(adType, platform)
    }

    /**
     * 平台失败
     */
    fun failedPlatform(platform: String) {
        // Removes every entry with this platform, duplicates included; the remaining weights,
        // including any reset to 1, are kept.
        list_pb.listIterator().apply {
            while (this.hasNext()) {
                val value = this.next()
                if (value.platform == platform) this.remove()
            }
        }
        if (list_pb.size == 0) {
            onLis.onFailed(AdSdkLogger.e("pro.elrevio.ad.util.AdSdkPlatformUtil.failedPlatform:广告失败，详情日志过滤adsdk"))
        } else {
            showWhichPlatform()
        }
    }

}
