/*
 * Base for ad objects built from a stored bean and a load config. The constructor passes the bean
 * through updateBean so subclasses receive bindBean. The event listener is set either through
 * setEventListener or by subclasses. handleClick and trackImpression report the bean's tracker
 * URLs once per instance, while click navigation repeats on every call.
 */
package com.td.core.base.ad

import android.content.Context
import com.td.common.utils.MarketLauncher
import com.td.common.utils.RsaDecryptor
import com.td.core.base.bean.BaseAdBean
import com.td.core.base.load.AdLoadConfig
import com.td.core.cache.entity.StrategyBean
import com.td.core.setting.SettingManager
import com.td.core.track.TrackReporter

abstract class BaseAd<Bean : BaseAdBean, Config : AdLoadConfig, EventListener : BaseAdEventListener>(
    bean: Bean,
    val config: Config
) : Ad<EventListener> {

    /**
     * updateBean sets this again during init, so it always holds the bean last passed to bindBean.
     */
    var bean: Bean = bean
    @JvmField
    protected var eventListener: EventListener? = null

    init {
        updateBean(bean)
    }

    /**
     * Initialised after init, so bindBean called from updateBean still sees strategyBean as
     * null.
     */
    protected val strategyBean: StrategyBean? = SettingManager.getStrategy(this.bean.unitId)

    private fun updateBean(bean: Bean) {
        this.bean = bean
        bindBean(bean)
    }

    abstract fun createEventListener(): EventListener
    protected open fun bindBean(bean: Bean) {}

    protected fun getEventListener() = eventListener
    protected fun assignEventListener(listener: EventListener?) {
        this.eventListener = listener
    }

    @Deprecated("DO NOT call this method directly. This is for internal use only.")
    override fun setEventListener(eventListener: EventListener) {
        this.eventListener = eventListener
    }

    override fun getBidPrice(): Double {
        // bidPrice为加密字段，解密或解析失败时返回0
        return try {
            val str = RsaDecryptor().decrypt(bean.bidPrice)
            str.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    /**
     * These flags are per instance, so a new BaseAd built on the same bean reports the trackers
     * again.
     */
    private var clickHandled = false
    private var impressionHandled = false

    protected fun handleClick(context: Context) {
        if (!clickHandled) {
            clickHandled = true
            bean.getClickTrackers()?.let { TrackReporter.report(it) }
        }
        // This runs on every click, not only the first; if openUrl returns false, fallbackUrl is
        // tried instead.
        if (!MarketLauncher.instance.openUrl(context, bean.clickUrl)) {
            MarketLauncher.instance.openUrlWithFallback(context, bean.fallbackUrl)
        }
    }

    protected fun trackImpression() {
        if (!impressionHandled) {
            impressionHandled = true
            bean.getImpressionTrackers()?.let { TrackReporter.report(it) }
        }
    }

}
