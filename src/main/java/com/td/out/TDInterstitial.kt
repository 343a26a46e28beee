/*
 * Public interstitial contract with a deprecated static loader. load builds an InterstitialLoader
 * on TaskExecutor. On success it wraps the bean in a new TDInterstitialAdImpl for the listener; on
 * failure only the TDError is forwarded.
 */
package com.td.out

import com.td.common.tools.TaskExecutor
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDInterstitialBean
import com.td.interstitial.InterstitialLoader
import com.td.interstitial.TDInterstitialAdImpl

/**
 * Interstitial ad whose events go to a TDInterstitialEventListener.
 */
interface TDInterstitial : Ad<TDInterstitialEventListener> {

    /**
     * Shows the ad full screen.
     */
    fun show()

    companion object {
        @JvmStatic
        @Deprecated(
            replaceWith = ReplaceWith("load()", "com.td.out.TDInterstitialAd"),
            message = "Please use TDInterstitialAd#load instead!"
        )
        fun load(unitId: String, request: TDInterstitialConfig, loadListener: TDInterstitialLoadListener) {
            TaskExecutor.execute {
                // false marks the legacy path, as in TDRewardVideo.load.
                InterstitialLoader(unitId, request, object : BaseAdLoader.LoaderLoadListener<TDInterstitialBean> {
                    override fun onLoaderLoadSuccess(adBean: TDInterstitialBean) {
                        // Each success builds a new ad directly, without a TDInterstitialAd
                        // controller, so the loading and already-shown checks of
                        // TDInterstitialAd.show do not apply on this path.
                        loadListener.onAdLoaded(TDInterstitialAdImpl(adBean, request))
                    }

                    override fun onLoaderLoadFail(what: String, error: TDError) {
                        loadListener.onError(error)
                    }
                }, false).loadAd()
            }
        }
    }
}
