/*
 * Persists ad SDK state in the private SharedPreferences file "adsdk", fetched from AdSdk.app on
 * every call. Daily show counts and subscription counts sit under keys made by joining a prefix,
 * the ad type and the platform. Every read and write goes through getParam and setParamObj, which
 * pick the typed SharedPreferences method from the runtime class name of the value or default.
 */
package pro.elrevio.ad.util

import android.content.Context
import android.content.SharedPreferences
import pro.elrevio.ad.AdSdk

object AdSdkSPUtil {
    private const val SP_NAME = "adsdk"

    /**
     * 保存上次是否为GDT广告
     */
    private const val KEY_lastIsGdt = "KEY_lastIsGdt"

    /**
     * 保存上次显示开屏时间
     */
    private const val KEY_lastSplashTime = "KEY_lastSplashTime"

    /**
     * 广告类型
     */
    const val AdType_banner:String = "AdType_banner"
    const val AdType_fullScreen:String="AdType_fullScreen"
    const val AdType_drawFeed = "AdType_drawfeed"
    const val AdType_feed= "AdType_feed"
    const val AdType_interstitial= "AdType_interstitial"
    const val AdType_reward= "AdType_reward"
    const val AdType_splash= "AdType_splash"
    const val KEY_CLEAR_GDT_BAK_43321202 = "KEY_CLEAR_GDT_BAK_43321202"
    const val AdType_chapingOrFeed = "AdType_chapingOrFeed"
    const val AdType_splashOrFeed = "AdType_splashOrFeed"
    const val AdType_splash_feed = "AdType_splash_feed"
    const val AdType_chapingOrFeed_jhg = "AdType_chapingOrFeed_jhg"
    const val AdType_splashOrFeed_jhg = "AdType_splashOrFeed_jhg"
    private const val KEY_adShowCount = "KEY_adShowCount"

    const val KEY_subCount="KEY_adSubCount"
    const val KEY_adShowLastTime = "KEY_adShowLastTime"

    /**
     * 获取当天展示次数
     */
    fun getShowCount(type: String, platform: String): Int {
        // A count written before the start of today reads as 0, which resets the daily tally
        // without deleting it; e.g. a stored 5 last written yesterday returns 0.
        val count = getParam("$KEY_adShowCount$type$platform", 0) as Int
        val last = getParam("${KEY_adShowCount}${type}${platform}time", 0L) as Long
        if (last < AdSdkTimeUtil.getThisDayStartTimeStamp()) return 0
        return count
    }

    /**
     * 广告成功一次
     */
    fun addShowCount(type: String, platform: String) {
        // Only a count written today is incremented; otherwise it restarts at 1, e.g. 5 from
        // yesterday becomes 1. The timestamp is rewritten on every call so that later reads count
        // as today.
        val count = getParam("$KEY_adShowCount$type$platform", 0) as Int
        val last = getParam("${KEY_adShowCount}${type}${platform}time", 0L) as Long
        if (last >= AdSdkTimeUtil.getThisDayStartTimeStamp()) {
            setParam("$KEY_adShowCount$type$platform", count+1)
        }else{
            setParam("$KEY_adShowCount$type$platform", 1)
        }
        setParam("${KEY_adShowCount}${type}${platform}time", System.currentTimeMillis())
    }

    /**
     * 订阅次数加一
     */
    fun addAdSubCount(adType: String, platform: String) {
        // Subscription counts have no daily reset, and nothing stops lessAdSubCount from taking
        // them below zero.
        setSubCount(adType, platform ,getSubCount(adType,platform)+1)
    }

    fun getSubCount(adType: String, platform: String):Int{
        return getParam("$KEY_subCount$adType$platform", 0) as Int
    }

    /**
     * 订阅次数减一
     */
    fun lessAdSubCount(adType: String, platform: String) {
        setSubCount(adType, platform,getSubCount(adType,platform)-1)
    }
    fun setSubCount(adType: String, platform: String,subCount: Int) {
        setParam("$KEY_subCount$adType$platform", subCount)
    }
    /**
     * 今日开屏次数
     */
    private const val KEY_todaySplashCount = "KEY_todaySplashCount"

    private const val KEY_config = "KEY_config"


    /**
     * 获取配置
     */
    fun getConfig(context: Context): String {
        // Reads the literal key "KEY_config", the same string as KEY_config, so setConfig and
        // getConfig share one entry.
        return getParam("KEY_config", "") as String
    }

    /**
     * 保存配置
     */
    fun setConfig(context: Context, json: String) {
        setParam("KEY_config", json)
    }

    fun setParamObj(key: String, obj: Any) {
        // Kotlin Int, Long and the other types arrive boxed, so simpleName is the Java wrapper
        // name such as "Integer"; a value of any other class writes nothing, although apply still
        // runs.
        var type = obj.javaClass.simpleName
        val sharedPreferences = AdSdk.app.getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        if ("String" == type) {
            editor.putString(key, obj as String)
        } else if ("Integer" == type) {
            editor.putInt(key, (obj as Int))
        } else if ("Boolean" == type) {
            editor.putBoolean(key, (obj as Boolean))
        } else if ("Float" == type) {
            editor.putFloat(key, (obj as Float))
        } else if ("Long" == type) {
            editor.putLong(key, (obj as Long))
        }
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        editor.apply()
    }

    /**
     * These overloads limit callers to the five types that setParamObj can store.
     */
    fun setParam(key: String, obj: Boolean) {
        setParamObj(key,obj)
    }

    fun setParam(key: String, obj: Float) {
        setParamObj(key,obj)
    }

    fun setParam(key: String, obj: Int) {
        setParamObj(key,obj)
    }

    fun setParam(key: String, obj: Long) {
        setParamObj(key,obj)
    }

    fun setParam(key: String, obj: String) {
        setParamObj(key,obj)
    }

    /**
     * The default's class picks the getter and the return type, so callers cast the result to that
     * type. An unsupported default gives null. A key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    fun getParam(key: String, defaultObject: Any): Any? {
        var type = defaultObject.javaClass.simpleName
        val sharedPreferences = AdSdk.app.getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        )
        if ("String" == type) {
            return sharedPreferences.getString(key, defaultObject as String)
        } else if ("Integer" == type) {
            return sharedPreferences.getInt(key, defaultObject as Int)
        } else if ("Boolean" == type) {
            return sharedPreferences.getBoolean(key, defaultObject as Boolean)
        } else if ("Float" == type) {
            return sharedPreferences.getFloat(key, defaultObject as Float)
        } else if ("Long" == type) {
            return sharedPreferences.getLong(key, defaultObject as Long)
        }
        return null
    }
}
