/*
 * Public banner contract plus a deprecated static loader. load runs a BannerLoader on
 * TaskExecutor. On success it wraps the bean in BannerAdImpl, renders it, and hands it to the
 * listener; on failure only the TDError is passed on. Width and height are exposed as doubles for
 * the loaded ad's size.
 */
package com.td.out

import android.view.View
import com.td.banner.BannerAdImpl
import com.td.banner.BannerLoader
import com.td.common.tools.TaskExecutor
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.cache.entity.TDBannerBean

/**
 * Represents a banner ad interface.
 */
interface TDBanner : Ad<BaseAdEventListener> {

    fun renderBanner(bean: TDBannerBean)

    @Deprecated(
        replaceWith = ReplaceWith("TDBannerAdView", "com.td.out.TDBannerAdView"),
        message = "DO NOT use this view directly. This is for internal use only.")
    fun getAdView(): View

    @Deprecated("DO NOT invoke this method directly. This is for internal use only.")
    fun destroy()

    fun getAdWidth(): Double

    fun getAdHeight(): Double

    companion object {
        @JvmStatic
        @Deprecated(
            replaceWith = ReplaceWith("load()", "com.td.out.TDBannerAdView"),
            message = "Please use TDBannerAdView#load instead!"
        )
        fun load(unitId: String, request: TDBannerConfig, loadListener: TDBannerLoadListener) {
            TaskExecutor.execute {
                BannerLoader(unitId, request, object : BannerLoader.BannerLoaderListener {
                    override fun onLoaderLoadSuccess(adBean: TDBannerBean) {
                        // renderBanner runs before onAdLoaded, so the listener receives an ad
                        // whose banner is already rendered.
                        loadListener.onAdLoaded(BannerAdImpl(adBean, request).also { it.renderBanner(adBean) })
                    }

                    override fun onLoaderLoadFail(what: String, error: TDError) {
                        // The what tag is dropped; the load listener sees only the error.
                        loadListener.onError(error)
                    }
                }, false).loadAd()
            }
        }
    }
}
