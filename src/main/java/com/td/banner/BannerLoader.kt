/*
 * Loads banner ads by parsing the JSON response into a TDBannerBean and using BannerAdDao for
 * storage. deliverBean routes beans with non-blank adm through checkWebViewAvailable and passes
 * all others to the VastAdLoader delivery.
 */
package com.td.banner

import com.td.core.TDError
import com.td.core.base.load.BaseAdLoader
import com.td.core.base.load.VastAdLoader
import com.td.core.cache.entity.TDBannerBean
import com.td.out.TDBannerConfig

open class BannerLoader : VastAdLoader<TDBannerBean, TDBannerConfig, BannerAdDao> {

    interface BannerLoaderListener : BaseAdLoader.LoaderLoadListener<TDBannerBean>

    constructor(
        unitId: String,
        request: TDBannerConfig,
        loaderListener: BaseAdLoader.LoaderLoadListener<TDBannerBean>,
        enableCacheFlag: Boolean
    ) : super(unitId, request, loaderListener, enableCacheFlag)

    override fun deliverBean(
        bean: TDBannerBean,
        successCallback: (TDBannerBean) -> Unit,
        failCallback: (TDError, Boolean) -> Unit
    ) {
        /**
         * Empty or whitespace-only adm counts as blank and takes the super path.
         */
        if (bean.adm.isNotBlank()) {
            // 有 adm 时先经 checkWebViewAvailable 处理，成功后回调原 bean
            checkWebViewAvailable(bean, {
                // On success the original bean is handed on unchanged.
                successCallback.invoke(bean)
            }, failCallback)
        } else {
            super.deliverBean(bean, successCallback, failCallback)
        }
    }

    override fun parseResponse(jsonStr: String): TDBannerBean {
        val bean = TDBannerBean()
        // 解析response
        bean.parseFromJson(unitId, jsonStr)
        return bean
    }

    override fun getDao(): BannerAdDao {
        return BannerAdDao
    }

}
