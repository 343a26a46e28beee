/*
 * Builds the media area of a native ad: for a video creative, an autoplaying muted player with
 * pause and mute overlays and a replay end card; otherwise an image loaded from the bean's media.
 * The content is created once in init. Its video controller, or an empty player, backs the public
 * media content. Video events reach the show listener through a proxy that also shows and hides
 * the overlays.
 */
package com.td.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.td.common.utils.LogUtil
import com.td.common.view.BeautifulImageView
import com.td.core.cache.entity.TDNativeBean
import com.td.core.utils.MeasureUtils
import com.td.core.utils.toDimen
import com.td.core.video.VideoController
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.overlay.MuteToggleOverlay
import com.td.core.video.component.overlay.PauseControlOverlay
import com.td.core.video.event.AdEventListenerAdapter
import com.td.nativead.creative.video.ReplayEndCard
import com.td.out.MediaContent

@SuppressLint("ViewConstructor")
class TDMediaView(context: Context, private val nativeBean: TDNativeBean, private val listenerProxy: TDNativeShowListener) :
    FrameLayout(context) {

    /**
     * Set once in init: the content view itself when it is a VideoController, else
     * VideoController.EmptyVideoPlayer, so the property always holds a controller.
     */
    internal val internalVideoController: VideoController

    init {
        val contentView = createContentView()
        // Content is null only when a video bean lacks its VAST data or linear part; the view then
        // stays empty and keeps whatever layout params it had.
        if (contentView != null) {
            addView(contentView, LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
        }
        internalVideoController = (contentView as? VideoController) ?: VideoController.EmptyVideoPlayer
    }

    /**
     * Must stay after init: property initializers run in declaration order, so
     * internalVideoController is already assigned when controller captures it.
     */
    @get:Keep
    val mediaContent = object : MediaContent {
        private val controller: VideoController = internalVideoController

        override fun getVideoController() = controller

        private val ratio = nativeBean.getCreativeRatio()

        override fun getAspectRatio() = ratio

        // Zero when the bean has no VAST linear part, as for image creatives.
        private val duration = nativeBean.vastBean?.linear?.duration ?: 0L

        override fun getDuration() = duration

        override fun hasVideoContent() = internalVideoController.hasVideoContent()
    }

    private fun createContentView(): View? {
        return if (nativeBean.isVideoCreative()) {
            val vastBean = nativeBean.vastBean
            val linear = vastBean?.linear
            if (vastBean != null && linear != null) {
                val options = VideoCreativeView.Options(
                    nativeBean,
                    vastBean,
                    linear,
                    isFullscreenStyle = false,
                    initialMuted = true,
                    showEndCardOnVideoEnd = true,
                    autoPlay = true,
                )
                VideoCreativeView(context, options, VideoListenerProxy(listenerProxy)).apply {
                    addOverlays(
                        PauseControlOverlay(),
                        MuteToggleOverlay(Gravity.TOP or Gravity.END),
                    )
                    setupEndCard { ReplayEndCard() }
                }
            } else {
                LogUtil.e("vast or linear is null, it shouldn't happen. vast: $vastBean")
                null
            }
        } else {
            val cacheImage = nativeBean.media
            val creativeImage = BeautifulImageView(context)
            creativeImage.loadImage(cacheImage)
            creativeImage
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The lambda lets MeasureUtils call FrameLayout's own measuring with the specs it derives
        // from the creative's width and height.
        MeasureUtils.measure(
            { w, h -> super.onMeasure(w, h) },
            widthMeasureSpec,
            heightMeasureSpec,
            nativeBean.getCreativeWidth().toDimen(),
            nativeBean.getCreativeHeight().toDimen(),
            keepEnough = true
        )
    }

    class VideoListenerProxy(listenerProxy: TDNativeShowListener) : AdEventListenerAdapter(listenerProxy) {
        /**
         * Impression and destroy are not forwarded to the adapter here, since super is not called.
         */
        override fun onVideoImpressed(view: VideoCreativeView) = Unit
        override fun onVideoDestroy(view: VideoCreativeView) = Unit

        override fun onVideoStart(view: VideoCreativeView, autoPlay: Boolean) {
            super.onVideoStart(view, autoPlay)
            view.showAllOverlays()
        }

        override fun onVideoEnd(view: VideoCreativeView) {
            super.onVideoEnd(view)
            view.hideAllOverlays()
        }
    }
}
