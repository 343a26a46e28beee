/*
 * Wraps one cached native ad record as the public native ad object, exposing its text fields and
 * building media and logo views for it. Template ads go through renderForTemplate, which creates a
 * single TDNativeView. Self-rendered ads go through bindViewsForInteraction, which hands the
 * caller's views to a NativeViewBinder. Every path reports through a listener from
 * createEventListener, which logs, sends tracking reports and forwards to the app's eventListener.
 * destroy releases the binder and the rendered view and clears both.
 */
package com.td.nativead

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.common.tools.TaskExecutor
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.base.ad.BaseAd
import com.td.core.cache.entity.TDNativeBean
import com.td.core.context.AppContextHolder
import com.td.core.track.TrackReporter
import com.td.out.TDNative
import com.td.out.TDNativeConfig
import com.td.out.TDNativeEventListener

class NativeAdImpl(bean: TDNativeBean, config: TDNativeConfig) :
    BaseAd<TDNativeBean, TDNativeConfig, TDNativeEventListener>(bean, config),
    TDNative {
    override fun bindBean(bean: TDNativeBean) {
    }

    /**
     * Each read builds a new listener, but the listener holds no state, so every instance behaves
     * the same.
     */
    val showListener get() = createEventListener()

    private var viewBinder: NativeViewBinder? = NativeViewBinder()
    private var nativeView: TDNativeView? = null
    /**
     * Only one rendered view is allowed per ad: a second call reports NATIVE_AD_ALREADY_RENDERED
     * and keeps the first view, until destroy clears nativeView.
     */
    private fun renderView(context: Context) {
        if (nativeView != null) {
            createEventListener().onRenderFail(TDError.NATIVE_AD_ALREADY_RENDERED)
        } else {
            nativeView = TDNativeView(context, this)
            createEventListener().onRenderSuccess(nativeView!!)
        }
    }

    /**
     * Only configs that are not SELF_RENDERING may render a template. The view is created inside a
     * task posted to TaskExecutor, not within this call.
     */
    override fun renderForTemplate(context: Context) {
        if (config.nativeType == TDNativeConfig.NativeType.SELF_RENDERING) {
            createEventListener().onRenderFail(TDError.NATIVE_AD_RENDER_TYPE_MISMATCH)
        } else {
            TaskExecutor.post {
                renderView(context)
            }
        }
    }

    override fun bindViewsForInteraction(
        container: ViewGroup,
        creativeViews: List<View>,
        dislikeView: View
    ): Boolean {
        // Template configs are refused here and reported through onRenderFail rather than as a
        // binding error; after destroy viewBinder is null, so the call returns false.
        return if (config.nativeType == TDNativeConfig.NativeType.TEMPLATE_RENDERING) {
            createEventListener().onRenderFail(TDError.NATIVE_AD_RENDER_TYPE_MISMATCH)
            false
        } else {
            viewBinder?.bindViews(container, creativeViews, dislikeView, createEventListener())
                ?: false
        }
    }

    override val icon: String
        get() = bean.icon

    override val title: String
        get() = bean.title

    override val description: String
        get() = bean.description

    override val rating: Double
        get() = bean.rating

    override val cTAText: String
        get() = bean.cta

    override fun getMediaView(context: Context): TDMediaView {
        return TDMediaView(context, bean, createEventListener())
    }

    override fun getAdLogoView(context: Context): TDLogoView {
        return TDLogoView(context)
    }

    override fun createEventListener(): TDNativeShowListener {
        return object : TDNativeShowListener {
            /**
             * Fired when visibility checking times out; it still sends an IMPRESSION report,
             * separate from the EFFECTIVE_IMPRESSION sent on full visibility.
             */
            override fun onAdNotFullyShow() {
                LogUtil.i("native on ad not fully showed, placementId is ${bean.unitId}")
                TrackReporter.report(
                    "IMPRESSION",
                    bean
                )
            }

            override fun onAdNotFirstTimeShow() {
                LogUtil.i("native on ad not first time showed, placementId is ${bean.unitId}")
            }

            override fun onRenderSuccess(view: TDNativeView) {
                LogUtil.i("native on ad render success, placementId is ${bean.unitId}")
                eventListener?.onRenderSuccess(view)
            }

            override fun onRenderFail(error: TDError) {
                LogUtil.i("native on ad render fail, placementId is ${bean.unitId}")
                eventListener?.onRenderFail(error)
            }

            /**
             * Impression tracking and the EFFECTIVE_IMPRESSION report are sent, and the cached row
             * is deleted, before the app's onAdShowed is called.
             */
            override fun onAdShowed() {
                LogUtil.i("native on ad showed, placementId is ${bean.unitId}")
                trackImpression()
                TrackReporter.report(
                    "EFFECTIVE_IMPRESSION",
                    bean
                )
                // A shown ad is removed from the cache
                NativeCacheDao.deleteBean(bean.id, bean.unitId)
                eventListener?.onAdShowed()
            }

            override fun onAdDismissed() {
                LogUtil.i("native on ad dismissed, placementId is ${bean.unitId}")
                TrackReporter.report(
                    "CLOSE",
                    bean
                )
                eventListener?.onAdDismissed()
            }

            override fun onAdClicked() {
                LogUtil.i("native on ad clicked, placementId is ${bean.unitId}")
                // The click is handled with the application context, not a view's context, before
                // the CLICK report and the app callback.
                handleClick(AppContextHolder.getContext())
                TrackReporter.report(
                    "CLICK",
                    bean
                )
                eventListener?.onAdClicked()
            }
        }
    }

    /**
     * Clearing both references means bindViewsForInteraction then returns false, and
     * renderForTemplate may create a new view.
     */
    @Deprecated("DO NOT invoke this method directly. This is for internal use only.")
    override fun destroy() {
        viewBinder?.release()
        viewBinder = null
        nativeView?.release()
        nativeView = null
    }


}
