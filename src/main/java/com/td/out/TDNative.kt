package com.td.out

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.td.common.tools.TaskExecutor
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDNativeBean
import com.td.nativead.NativeAdImpl
import com.td.nativead.NativeAdLoader
import com.td.nativead.TDMediaView

/**
 * Represents a native ad interface.
 *
 */
interface TDNative : Ad<TDNativeEventListener> {

    /**
     * Ad creative fields exposed for self-rendering, read from the loaded bean.
     */
    val icon: String

    val title: String

    val description: String

    val rating: Double

    val cTAText: String

    /**
     * Returns a media view created with the given context; callers place it inside their own
     * layout.
     */
    fun getMediaView(context: Context): TDMediaView

    /** Get AdLogo View. */
    fun getAdLogoView(context: Context): View

    /**
     * Render the interface using the default template provided by SDK.
     */
    @Deprecated(
        replaceWith = ReplaceWith("TDBannerAdView.renderForTemplate(context)", "com.td.out.TDBannerAdView"),
        message = "DO NOT use this view directly. This is for internal use only.")
    fun renderForTemplate(context: Context)

    /**
     * Use this method if you intend to do presentation of ad yourself.
     *
     * <p>
     * This method will register click-area for all views specified in creativeViews.
     * </p>
     *
     * <p>Ensure that <b>all</b> views registered to the ad SDK are displayed correctly and visibly.</p>
     * <p>The callback methods will be invoked only for the views you registered.</p>
     *
     * <p>Don't modify/change any ad-relative view information such as `setText()/setImageBitmap()` to the views you have already registered.</p>
     *
     * @param container a view which contains all views associated with the ad. Must not be null.
     * @param creativeViews a list of views of the container which you want to be clicked to trigger
     * a click event. Must not be null.
     * @param dislikeView a view that associated with the Ad’s dislike button.
     * @return A flag indicating the Ad's interaction has been bound to views successfully or not.
     */
    @Deprecated(
        replaceWith = ReplaceWith("bindViewsForInteraction(container, creativeViews, dislikeView)", "com.td.out.TDBannerAdView"),
        message = "DO NOT use this view directly. This is for internal use only.")
    /**
     * Returns false when interaction could not be bound; callbacks then fire only for views that
     * were registered.
     */
    fun bindViewsForInteraction(container: ViewGroup, creativeViews: List<View>, dislikeView: View): Boolean

    /**
     * Release relative resources.
     * @attention DO NOT invoke this method directly. This is for internal use only.
     */
    @Deprecated(
        replaceWith = ReplaceWith("TDNativeAd.destroy()", "com.td.out.TDNativeAd"),
        message = "DO NOT invoke this method directly. This is for internal use only.")
    /**
     * Releases resources held by this ad; TDNativeAd calls it before its own destroy.
     */
    fun destroy()


    @Deprecated(
        replaceWith = ReplaceWith(
            "TDNativeAd.load()", "com.td.out.TDNativeAd"
        ),
        message = "Please use TDNativeAd#load instead!"
    )
    /**
     * Legacy static entry point kept for existing callers; it delivers a TDNative directly instead
     * of going through TDNativeAd.
     */
    companion object {
        @JvmStatic
        fun load(unitId: String, request: TDNativeConfig, loadListener: TDNativeLoadListener) {
            // Loading is moved off the caller's thread; the listener is invoked from whatever
            // thread the loader reports on, which may not be the main thread.
            TaskExecutor.execute {
                startLoad(unitId, request, loadListener)
            }
        }

        private fun startLoad(
            unitId: String,
            request: TDNativeConfig,
            loadListener: TDNativeLoadListener
        ) {
            // The final false flag differs from TDNativeAd, which passes true; this legacy path
            // builds the ad itself and hands it straight to the listener.
            NativeAdLoader(unitId, request, object : NativeAdLoader.NativeLoadListener {
                // Each successful load yields a new NativeAdImpl bound to the same request config.
                override fun onLoaderLoadSuccess(bean: TDNativeBean) {
                    loadListener.onAdLoaded(
                        NativeAdImpl(bean, request)
                    )
                }

                // The what argument is dropped; only the error reaches the caller.
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }
            }, false).loadAd()
        }
    }
}
