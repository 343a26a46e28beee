/*
 * Interstitial controller that the app keeps across loads. It owns one InterstitialLoader with
 * cacheEnabled true, acts as its own event forwarder, and creates each ad through createAd. show()
 * checks whether an ad is ready before delegating.
 */
package com.td.out

import com.td.core.TDError
import com.td.core.base.composition.MixedAdController
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDInterstitialBean
import com.td.interstitial.InterstitialLoader
import com.td.interstitial.TDInterstitialAdImpl

class TDInterstitialAd(unitId: String, private val config: TDInterstitialConfig) :
    MixedAdController<TDInterstitialBean, TDInterstitialEventListener, TDInterstitial, TDInterstitialAdListener>(),
    TDInterstitialEventListener {

    private val loader = InterstitialLoader(unitId, config, this, true)

    override fun getLoader(): BaseAdLoader<TDInterstitialBean, *, *> = loader

    override fun getEventForwardListener(): TDInterstitialEventListener = this

    override fun createAd(bean: TDInterstitialBean): TDInterstitial = TDInterstitialAdImpl(bean, config)

    override fun onAdShowedFail(error: TDError) {
        getUserListener()?.onAdShowedFail(error)
    }

    fun show() {
        val ad = getAd()
        // With no ad yet, AD_IS_LOADING is reported. An ad for which isShown() holds gets
        // AD_IS_INVALID instead of a second show. Both errors go only to the user listener.
        if (ad == null) {
            onAdShowedFail(TDError.AD_IS_LOADING)
        } else if (isShown()) {
            onAdShowedFail(TDError.AD_IS_INVALID)
        } else {
            ad.show()
        }
    }
}
