/*
 * Loads interstitial ads through the shared VAST loader. parseResponse turns a response into a
 * TDInterstitialBean, and InterstitialDao serves as the cache. deliverBean splits on the markup
 * field: a bean with non-blank adm only needs a usable WebView, and every other bean takes the
 * base class path.
 */
package com.td.interstitial

import com.td.core.TDError
import com.td.core.base.load.BaseAdLoader
import com.td.core.base.load.VastAdLoader
import com.td.core.cache.entity.TDInterstitialBean
import com.td.out.TDInterstitialConfig

/**
 * cacheEnabled is true from TDInterstitialAd and false from the deprecated TDInterstitial.load.
 */
internal class InterstitialLoader(
    unitId: String,
    request: TDInterstitialConfig,
    loaderListener: BaseAdLoader.LoaderLoadListener<TDInterstitialBean>,
    cacheEnabled: Boolean
) : VastAdLoader<TDInterstitialBean, TDInterstitialConfig, InterstitialDao>(unitId, request, loaderListener, cacheEnabled) {

    override fun deliverBean(
        bean: TDInterstitialBean,
        successCallback: (TDInterstitialBean) -> Unit,
        failCallback: (TDError, Boolean) -> Unit
    ) {
        // Markup needs only the WebView check; a VAST-only creative is parsed and its video downloaded.
        if (bean.adm.isNotBlank()) {
            checkWebViewAvailable(bean, successCallback, failCallback)
        } else {
            super.deliverBean(bean, successCallback, failCallback)
        }
    }

    override fun parseResponse(data: String): TDInterstitialBean {
        val bean = TDInterstitialBean()
        bean.parseFromJson(unitId, data)
        return bean
    }

    /**
     * The singleton object is the DAO itself, so every loader shares one cache accessor.
     */
    override fun getDao(): InterstitialDao = InterstitialDao
}
