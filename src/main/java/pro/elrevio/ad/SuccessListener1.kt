/*
 * Counts how many ads of a multi-ad feed load AdSdkPlatformUtil gives each platform. Each pick
 * adds one to that platform's counter and to localNum, and stores the platform's letter in
 * platform. onFailed clears platform and sets isStopped. The Ref holders belong to the caller,
 * which reads them back after each pick.
 */
package pro.elrevio.ad

import kotlin.jvm.internal.Ref
import pro.elrevio.ad.bean.AdSdkConfigBean
import pro.elrevio.ad.util.AdSdkPlatformUtil

/**
 * 多条信息流分配平台时每选一次的回调：选中的平台条数加一，并记下平台字母（供 success 统计）；
 * 没有可选平台时停止分配
 */
class SuccessListener1(
    private val platform: Ref.ObjectRef<String?>,
    private val gdtNum: Ref.IntRef,
    private val csjNum: Ref.IntRef,
    private val localNum: Ref.IntRef,
    config: AdSdkConfigBean.Data,
    private val isStopped: Ref.BooleanRef,
    private val ksNum: Ref.IntRef,
    listener: AdSdkFeedLoadListener
) : AdSdkPlatformUtil.OnShowWhichPlatformLis {
    /**
     * E.g. two gdt picks and then one ks pick leave gdtNum 2, ksNum 1, localNum 3 and platform
     * "k".
     */
    private fun pick(name: String, num: Ref.IntRef) {
        num.element++
        localNum.element++
        platform.element = name
    }

    override fun onGdt() = pick("g", gdtNum)

    override fun onCsj() = pick("c", csjNum)

    override fun onKs() = pick("k", ksNum)

    override fun onFailed(message: String) {
        platform.element = null
        isStopped.element = true
    }
}
