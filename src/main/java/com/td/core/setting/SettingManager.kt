/*
 * Loads the SDK's strategy settings and keeps every StrategyBean in a map keyed by unitId for
 * getStrategy. The settings come from local storage while the saved expiry time has not passed,
 * and from the config server otherwise. init reports the outcome through SettingInitCallback. On
 * the network path, an 8-second timeout posted on the main handler cancels the request and reports
 * failure, and each reply path clears that handler before reporting. A successful reply is written
 * to StrategyDao and the map, and its expiry is saved in shared preferences for the next
 * isCacheValid check.
 */
package com.td.core.setting

import android.os.Handler
import android.os.Looper
import com.td.common.nohttp.rest.Response
import com.td.common.tools.TaskExecutor
import com.td.common.utils.LogUtil
import com.td.common.utils.SharedPrefsHelper
import com.td.core.cache.dao.StrategyDao
import com.td.core.cache.entity.StrategyBean
import com.td.core.constants.TDConst
import com.td.core.context.AppContextHolder
import com.td.core.http.HttpParams
import com.td.core.http.JsonResponseCallback
import com.td.core.http.TDHttpHelper
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object SettingManager {

    interface SettingInitCallback {
        fun onSettingInitSuccess()
        fun onSettingInitFail()
    }

    /**
     * Outcomes can arrive on different threads: success on TaskExecutor, errors from the request
     * callback, and the timeout on the main thread.
     */
    class SettingInitRequestCallback(private val loaderCallback: SettingInitCallback) : JsonResponseCallback() {
        override fun onRequestSucceed(what: Int, data: String) {
            // The catch runs on TaskExecutor with saveStrategies, so a parse failure there is
            // reported as a failure at once.
            TaskExecutor.execute {
                try {
                    saveStrategies(data)
                    mainHandler.removeCallbacksAndMessages(null)
                    loaderCallback.onSettingInitSuccess()
                } catch (e: JSONException) {
                    mainHandler.removeCallbacksAndMessages(null)
                    loaderCallback.onSettingInitFail()
                }
            }
        }

        override fun onCodeError(
            what: Int,
            response: Response<String>?
        ) {
            // Clearing the handler removes every pending SettingManager timeout, including those
            // of other init calls.
            mainHandler.removeCallbacksAndMessages(null)
            loaderCallback.onSettingInitFail()
        }

        override fun onRequestFailed(
            what: Int,
            response: Response<String>?
        ) {
            mainHandler.removeCallbacksAndMessages(null)
            loaderCallback.onSettingInitFail()
        }

    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private const val INIT_TIMEOUT_MS = 8000L
    // 策略缓存 (只用unitId注册)
    private val cache = ConcurrentHashMap<String, StrategyBean>()

    private fun isCacheValid(): Boolean {
        // 判断是否有sp存储对应的有效缓存时间戳
        val cacheEndTime = SharedPrefsHelper.get(
            AppContextHolder.getApplication(),
            TDConst.SpConfig.NAME,
            TDConst.SpConfig.STRATEGY_CACHE_END_TIME,
            0L
        )
        // 判断策略缓存是否过期
        val isValid = System.currentTimeMillis() < cacheEndTime && null != StrategyDao.getStrategyByUnitId("init")
        if (cacheEndTime == 0L) {
            LogUtil.d("SDK策略未缓存，需要重新请求初始化接口")
        } else {
            LogUtil.d("已有SDK策略缓存，缓存有效时间戳为$cacheEndTime")
            if (isValid) {
                LogUtil.d("SDK策略缓存未过期，使用缓存完成初始化")
            } else {
                LogUtil.d("SDK策略缓存已过期，需要重新请求初始化接口获取新的策略")
            }
        }
        return isValid
    }

    // 策略存储处理
    @Throws(JSONException::class)
    private fun saveStrategies(strategyJson: String) {
        val totalJson = JSONObject(strategyJson)
        // sdkInit
        val sdkInitStrategyBean = StrategyBean().apply { parseFromJson(strategyJson) }
        StrategyDao.addOrUpdateStrategy(sdkInitStrategyBean)
        cache[sdkInitStrategyBean.unitId] = sdkInitStrategyBean
        // placement
        val placements = totalJson.optJSONArray("placementList")
        placements?.let {
            for (i in 0 until placements.length()) {
                val placement = placements.get(i).toString()
                val placementBean = StrategyBean().apply { parseFromJson(placement) }
                StrategyDao.addOrUpdateStrategy(placementBean)
                cache[placementBean.unitId] = placementBean
            }
        }
        // 记录缓存的有效时间（configEffectiveDuration 单位为分钟）
        val expire = System.currentTimeMillis() + totalJson.optInt("configEffectiveDuration") * 1000L * 60
        SharedPrefsHelper.put(
            AppContextHolder.getApplication(),
            TDConst.SpConfig.NAME,
            TDConst.SpConfig.STRATEGY_CACHE_END_TIME,
            expire
        )
    }

    fun init(appId: Int, loaderCallback: SettingInitCallback) {
        // 优先判断缓存有效期
        if (!isCacheValid()) {
            val postCall = TDHttpHelper.postJson(
                "https://config-server.platform.example/sdk/config/init",
                HttpParams.createParams(appId),
                SettingInitRequestCallback(loaderCallback)
            )
            // 处理超时
            mainHandler.postDelayed({
                postCall.cancel()
                loaderCallback.onSettingInitFail()
            }, INIT_TIMEOUT_MS)
        } else {
            // 从数据库中拉取配置 置入cache
            val strategies = StrategyDao.getAllStrategy()
            for (strategy in strategies) {
                cache[strategy.unitId] = strategy
            }
            loaderCallback.onSettingInitSuccess()
        }
    }

    fun getStrategy(unitId: String): StrategyBean? {
        // Returns null until init has filled the map, or when no strategy has that unitId.
        return cache[unitId]
    }

    fun getInitStrategy(): StrategyBean? {
        return getStrategy("init")
    }
}
