/*
 * Loads native ads and shows them, either from the SDK template or as views the caller binds. The
 * controller is itself the loader's listener and the event-forwarding listener. createAd turns
 * each loaded TDNativeBean into a NativeAdImpl. Render and bind calls go to the current ad. If
 * there is none, the failure is reported through onRenderFail with AD_IS_LOADING.
 */
package com.td.out

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.core.TDError
import com.td.core.base.composition.MixedAdController
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDNativeBean
import com.td.nativead.NativeAdImpl
import com.td.nativead.NativeAdLoader
import com.td.nativead.TDNativeView

class TDNativeAd(unitId: String, private val config: TDNativeConfig) :
    MixedAdController<TDNativeBean, TDNativeEventListener, TDNative, TDNativeAdListener>(),
    TDNativeEventListener {

    /**
     * The controller passes itself as the loader's listener, so load events come back to this
     * object.
     */
    private val loader = NativeAdLoader(unitId, config, this, true)
    override fun getLoader(): BaseAdLoader<TDNativeBean, *, *> = loader
    /**
     * Returning this sends ad events to the overrides below, which pass them on to the user
     * listener.
     */
    override fun getEventForwardListener(): TDNativeEventListener = this

    val renderType: TDNativeConfig.NativeType = config.nativeType

    /**
     * Each NativeAdImpl gets the same config that the loader was built with.
     */
    override fun createAd(bean: TDNativeBean): TDNative = NativeAdImpl(bean, config)

    override fun onRenderSuccess(view: TDNativeView) {
        // If no user listener is set, the event is dropped.
        getUserListener()?.onRenderSuccess(view)
    }

    override fun onRenderFail(error: TDError) {
        getUserListener()?.onRenderFail(error)
    }

    fun renderForTemplate(context: Context) {
        val ad = getAd()
        if (ad != null) {
            ad.renderForTemplate(context)
        } else {
            onRenderFail(TDError.AD_IS_LOADING)
        }
    }

    fun bindViewsForInteraction(
        container: ViewGroup,
        creativeViews: List<View>,
        dislikeView: View
    ): Boolean {
        val ad = getAd()
        return if (ad != null) {
            ad.bindViewsForInteraction(container, creativeViews, dislikeView)
        } else {
            onRenderFail(TDError.AD_IS_LOADING)
            // A false result tells the caller that no views were bound.
            false
        }
    }

    override fun destroy() {
        // The current ad, if any, is released before the controller's own cleanup runs.
        getAd()?.destroy()
        super.destroy()
    }


}
