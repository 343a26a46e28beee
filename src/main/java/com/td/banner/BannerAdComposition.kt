/*
 * Adapts the generic mixed ad controller to banners. It supplies a BannerLoader, builds and
 * renders a TDBanner from each loaded bean, and runs the caller's beforeAdLoaded hook before the
 * base class announces the load.
 */
package com.td.banner

import com.td.core.base.ad.BaseAdEventListener
import com.td.core.base.composition.MixedAdController
import com.td.core.cache.entity.TDBannerBean
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerConfig

class BannerAdComposition(
    unitId: String,
    private val config: TDBannerConfig,
    private val beforeAdLoaded: (TDBanner) ->Unit
) : MixedAdController<TDBannerBean, BaseAdEventListener, TDBanner, TDBannerAdListener>() {

    private val loader: BannerLoader = BannerLoader(unitId, config, this, true)

    override fun getEventForwardListener(): BaseAdEventListener {
        return this
    }

    override fun getLoader(): BannerLoader {
        return loader
    }

    override fun createAd(bean: TDBannerBean): TDBanner {
        // The banner is rendered from the same bean right after it is built, so the returned ad
        // already holds its content.
        return BannerAdImpl(bean, config).also { it.renderBanner(bean) }
    }

    override fun notifyAdLoaded(ad: TDBanner) {
        // The hook runs first, so the caller can act on the ad before the base class notifies
        // anyone of the load.
        beforeAdLoaded(ad)
        super.notifyAdLoaded(ad)
    }

    fun getLoadedAd(): TDBanner? {
        return super.getAd()
    }
}
