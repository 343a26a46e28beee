/*
 * Loads splash ads through a SplashLoader that reports back to this controller and wraps each bean
 * in a SplashAd. It shows an ad by attaching its view to a container the caller supplies.
 */
package com.td.out

import android.view.ViewGroup
import com.td.core.TDError
import com.td.core.base.composition.MixedAdController
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDSplashBean
import com.td.splash.SplashAd
import com.td.splash.SplashLoader

class TDSplashAd(private val unitId: String, private val config: TDSplashConfig) :
    MixedAdController<TDSplashBean, TDSplashEventListener, TDSplash, TDSplashAdListener>(),
    TDSplashEventListener {

    private val loader = SplashLoader(unitId, config, this, true)
    override fun getLoader(): BaseAdLoader<TDSplashBean, *, *> = loader
    override fun getEventForwardListener(): TDSplashEventListener = this

    override fun createAd(bean: TDSplashBean): TDSplash = SplashAd(bean, config)

    @JvmOverloads
    fun show(container: ViewGroup, lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) {
        val ad = getAd()
        if (ad != null) {
            // The ad view must not already have a parent, or ViewGroup.addView throws
            // IllegalStateException.
            container.addView(ad.adView, lp)
        } else {
            // With no ad, nothing is added and the user listener gets AD_IS_LOADING.
            onAdShowedFail(TDError.AD_IS_LOADING)
        }
    }

    override fun onAdShowedFail(error: TDError) {
        getUserListener()?.onAdShowedFail(error)
    }

}
