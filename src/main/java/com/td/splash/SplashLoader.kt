/*
 * Loads splash ads. It parses the response JSON into a TDSplashBean for the unit, uses
 * SplashBeanDao as its store and sends fixed image size extras. Caching is switched off here
 * whatever cacheEnabled is passed in. Before a bean is handed on, its image load is started so the
 * view can show it sooner.
 */
package com.td.splash

import com.td.core.TDError
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDSplashBean
import com.td.core.context.AppContextHolder
import com.td.out.TDSplashConfig

internal class SplashLoader(
    unitId: String,
    request: TDSplashConfig,
    loaderListener: BaseAdLoader.LoaderLoadListener<TDSplashBean>,
    cacheEnabled: Boolean
) : BaseAdLoader<TDSplashBean, TDSplashConfig, SplashBeanDao>(
    unitId,
    request,
    loaderListener,
    cacheEnabled
) {
    /**
     * Always false, regardless of the cacheEnabled argument passed to the base class.
     */
    override val isCacheEnabled: Boolean = false

    override fun parseResponse(jsonStr: String): TDSplashBean {
        val bean = TDSplashBean()
        bean.parseFromJson(unitId, jsonStr)
        return bean
    }

    override fun getDao(): SplashBeanDao {
        return SplashBeanDao
    }

    /**
     * Preferred and minimum sizes are both 720 by 1280.
     */
    override fun getExtraParams(): Map<String, Any> {
        return hashMapOf(
            "imageWidth" to 720,
            "imageHigh" to 1280,
            "imageWidthMin" to 720,
            "imageHighMin" to 1280
        )
    }

    override fun deliverBean(
        bean: TDSplashBean,
        successCallback: (TDSplashBean) -> Unit,
        failCallback: (TDError, Boolean) -> Unit
    ) {
        // The preload is only started; success is reported at once without waiting for it, and
        // failCallback is never called here.
        com.td.common.glide.ImageLoader.with(AppContextHolder.getContext()).load(bean.imageUrl).preload()
        successCallback(bean)
    }

    /**
     * 开屏广告加载监听器
     */
    interface SplashListener : BaseAdLoader.LoaderLoadListener<TDSplashBean>
}
