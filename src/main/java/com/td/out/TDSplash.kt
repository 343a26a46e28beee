/*
 * Declares the splash ad contract, which exposes only the ad's view, plus a deprecated static load
 * that runs on TaskExecutor. startLoad creates a SplashLoader with an anonymous listener and
 * starts it. A loaded TDSplashBean becomes a SplashAd built with the request config, and a failure
 * passes its TDError to loadListener.
 */
package com.td.out

import android.view.View
import com.td.common.tools.TaskExecutor
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDSplashBean
import com.td.splash.SplashAd
import com.td.splash.SplashLoader

/**
 * Represents a splash ad interface.
 *
 */
interface TDSplash: Ad<TDSplashEventListener> {


    @Deprecated(
        replaceWith = ReplaceWith("show", "com.td.out.TDSplashAd"),
        message = "DO NOT invoke this method directly. This is for internal use only. ")
    /**
     * TDSplashAd.show attaches this view to the caller's container.
     */
    val adView: View


    companion object {
        @JvmStatic
        @Deprecated(
            replaceWith = ReplaceWith(
                "load()", "com.td.out.TDSplashAd"
            ),
            message = "Please use TDSplashAdd#load instead!"
        )
        /**
         * Returns without waiting; results come only through loadListener.
         */
        fun load(unitId: String, request: TDSplashConfig, loadListener: TDSplashLoadListener) {
            TaskExecutor.execute {
                startLoad(unitId, request, loadListener)
            }
        }

        private fun startLoad(
            unitId: String,
            request: TDSplashConfig,
            loadListener: TDSplashLoadListener
        ) {
            SplashLoader(unitId, request, object : SplashLoader.SplashListener {
                override fun onLoaderLoadSuccess(bean: TDSplashBean) {
                    // The request config that drove the load is reused to build the SplashAd.
                    loadListener.onAdLoaded(
                        SplashAd(bean, request)
                    )
                }

                // The what string is not passed on; only the error reaches the caller.
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }
            }, false).loadAd()
        }
    }


}
