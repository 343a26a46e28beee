/*
 * Adapts a VAST linear video into a banner creative by wrapping a VideoCreativeView and
 * registering itself as that view's event listener. Playback start shows the pause, mute and
 * learn-more overlays, and playback end hides them while the end card takes over the ended state.
 * Error, click, progress, pause, resume and mute events are forwarded to the banner listener
 * through an adapter. Both learn-more paths report through the listener's onAdClicked.
 */
package com.td.banner.creative.video

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import com.td.banner.AdEventListener
import com.td.banner.creative.BannerCreative
import com.td.banner.creative.CreativeType
import com.td.core.cache.entity.TDBannerBean
import com.td.core.vast.VastAd
import com.td.core.vast.VastLinear
import com.td.core.video.VideoController
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.overlay.MuteToggleOverlay
import com.td.core.video.component.overlay.PauseControlOverlay
import com.td.core.video.event.AdEventListenerAdapter
import com.td.core.video.event.VideoEventListener

@SuppressLint("ViewConstructor")
class VideoBannerCreative(
    context: Context,
    adBean: TDBannerBean,
    vast: VastAd,
    linear: VastLinear,
    private val bannerListenerProxy: AdEventListener
) : VideoEventListener, BannerCreative {

    /**
     * Kotlin initializes properties in declaration order, so this adapter exists before videoView
     * is built with this creative as its listener.
     */
    private val eventHandler = AdEventListenerAdapter(bannerListenerProxy)

    override val creativeType: CreativeType = CreativeType.Video
    /**
     * This is false because render ignores new data: the video is fixed when the creative is
     * constructed.
     */
    override val canRefreshInPlace: Boolean = false

    private val videoView: VideoCreativeView = VideoCreativeView(
        context,
        VideoCreativeView.Options(adBean, vast, linear, false, true, true, false),
        this
    )

    /**
     * Returns the same video view, so callers control playback on videoView directly.
     */
    override val videoController: VideoController
        get() = videoView

    init {
        videoView.addOverlays(
            PauseControlOverlay(),
            MuteToggleOverlay(Gravity.TOP or Gravity.END),
            LearnMoreOverlay(bannerListenerProxy::onAdClicked)
        )
        // The factory ignores its argument and builds a new end card each time it is called. Each
        // card is wired to the same click callback as the overlay.
        videoView.setupEndCard { _ ->
            EndCardComponent(bannerListenerProxy::onAdClicked)
        }
    }

    override val view: View get() = videoView

    override fun render(data: TDBannerBean) {
        // no-op, video data is provided at construction time
    }

    override fun onVideoImpressed(view: VideoCreativeView) {
    }

    override fun onVideoStart(view: VideoCreativeView, autoPlay: Boolean) {
        super.onVideoStart(view, autoPlay)
        videoView.showAllOverlays()
    }

    override fun onVideoEnd(view: VideoCreativeView) {
        super.onVideoEnd(view)
        videoView.hideAllOverlays()
    }

    override fun onVideoError(view: VideoCreativeView, msg: String) {
        eventHandler.onVideoError(view, msg)
    }

    override fun onVideoDestroy(view: VideoCreativeView) {
    }

    override fun onVideoClicked(view: VideoCreativeView) {
        eventHandler.onVideoClicked(view)
    }

    override fun onVideoProgressChanged(view: VideoCreativeView, progress: Int) {
        eventHandler.onVideoProgressChanged(view, progress)
    }

    override fun onVideoPause(view: VideoCreativeView) {
        eventHandler.onVideoPause(view)
    }

    override fun onVideoResume(view: VideoCreativeView) {
        eventHandler.onVideoResume(view)
    }

    override fun onVideoMute(view: VideoCreativeView, mute: Boolean) {
        eventHandler.onVideoMute(view, mute)
    }

    override fun destroy() {
        videoView.release()
    }
}
