package com.td.out

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.core.TDError
import com.td.core.base.composition.MixedAdController
import com.td.core.cache.entity.TDNativeBean
import com.td.nativead.NativeAdImpl
import com.td.nativead.NativeAdLoader
import com.td.nativead.TDNativeView

class TDNativeAd(unitId: String, private val config: TDNativeConfig) :
    MixedAdController<TDNativeBean, TDNativeEventListener, TDNative, TDNativeAdListener>(),
    TDNativeEventListener {

    /**
     * The controller itself acts as the loader callback, so loaded beans pass through createAd.
     */
    override val loader = NativeAdLoader(unitId, config, this, true)
    override val eventForwardListener = this

    val renderType: TDNativeConfig.NativeType = config.nativeType

    override fun createAd(bean: TDNativeBean): TDNative = NativeAdImpl(bean, config)

    override fun onRenderSuccess(view: TDNativeView) {
        userListener?.onRenderSuccess(view)
    }

    override fun onRenderFail(error: TDError) {
        userListener?.onRenderFail(error)
    }

    fun renderForTemplate(context: Context) {
        // Local copy so the null check and the call see the same instance even if ad changes
        // meanwhile.
        val ad = ad
        if (ad != null) {
            ad.renderForTemplate(context)
        } else {
            // Before an ad is available, rendering reports AD_IS_LOADING through the render-fail
            // callback rather than throwing.
            onRenderFail(TDError.AD_IS_LOADING)
        }
    }

    fun bindViewsForInteraction(
        container: ViewGroup,
        creativeViews: List<View>,
        dislikeView: View
    ): Boolean {
        val ad = ad
        return if (ad != null) {
            ad.bindViewsForInteraction(container, creativeViews, dislikeView)
        } else {
            // Reports the failure through the render-fail callback as well as returning false.
            onRenderFail(TDError.AD_IS_LOADING)
            false
        }
    }

    /**
     * The loaded ad is destroyed first, then the controller's own state is cleared.
     */
    override fun destroy() {
        ad?.destroy()
        super.destroy()
    }


}
