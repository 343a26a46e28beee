/*
 * Loads native ads for one unit by parsing the server JSON into a TDNativeBean, and supplies
 * NativeCacheDao as the loader's data access object.
 */
package com.td.nativead

import com.td.core.TDError
import com.td.core.base.load.BaseAdLoader
import com.td.core.base.load.VastAdLoader
import com.td.core.cache.entity.TDNativeBean
import com.td.out.TDNativeConfig

class NativeAdLoader(
    unitId: String,
    request: TDNativeConfig,
    loaderListener: BaseAdLoader.LoaderLoadListener<TDNativeBean>,
    cacheEnabled: Boolean
) : VastAdLoader<TDNativeBean, TDNativeConfig, NativeCacheDao>(
    unitId,
    request,
    loaderListener,
    cacheEnabled
) {

    override fun getDao() = NativeCacheDao
    /**
     * The loader's unit id is passed to parseFromJson along with the JSON text.
     */
    override fun parseResponse(jsonStr: String): TDNativeBean {
        val bean = TDNativeBean()
        bean.parseFromJson(unitId, jsonStr)
        return bean
    }

    override fun deliverBean(
        bean: TDNativeBean,
        successCallback: (TDNativeBean) -> Unit,
        failCallback: (TDError, Boolean) -> Unit
    ) {
        // A bean that already has media is delivered at once; a bean with empty media goes through
        // the base class's delivery instead.
        if (bean.media.isNotEmpty()) {
            successCallback.invoke(bean)
        } else {
            super.deliverBean(bean, successCallback, failCallback)
        }
    }

    override val isCacheEnabled get() = cached
    private var cached = false


    interface NativeLoadListener : BaseAdLoader.LoaderLoadListener<TDNativeBean>
}
