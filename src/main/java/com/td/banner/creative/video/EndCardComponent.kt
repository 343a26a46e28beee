/*
 * Provides a full-size end card for a finished video, with a learn-more button and a replay
 * button. It listens to its inherited event tracker. When playback ends it asks the video
 * controller to show the card, and when playback starts, including after a replay, it hides the
 * card again, so replay only has to restart the video.
 */
package com.td.banner.creative.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.banner.databinding.TdBannerVideoEndCardBinding
import com.td.common.utils.MarketLauncher
import com.td.core.track.TrackReporter
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.VideoComponent
import com.td.core.video.event.VideoEventListener

class EndCardComponent(private val onLearnMoreClicked: () -> Unit) : VideoComponent() {

    private lateinit var binding: TdBannerVideoEndCardBinding

    override fun createView(parent: ViewGroup): View {
        // The view is inflated with attachToParent false so the parent can attach it with the
        // params set in applyLayoutParams. The binding is assigned here, before either click
        // listener can fire.
        binding = TdBannerVideoEndCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.tdLearnMore.setOnClickListener { onLearnMoreClick(it) }
        binding.tdReplay.setOnClickListener { onReplayClick(it) }
        // The root does not consume taps itself, so only the two buttons respond.
        binding.root.isClickable = false
        return binding.root
    }

    override fun applyLayoutParams(params: FrameLayout.LayoutParams) {
        super.applyLayoutParams(params)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onCreated() {
        super.onCreated()
        eventTracker.addListener(object : VideoEventListener {
            override fun onVideoStart(view: VideoCreativeView, autoPlay: Boolean) {
                super.onVideoStart(view, autoPlay)
                videoController.hideEndCard()
            }

            override fun onVideoEnd(view: VideoCreativeView) {
                super.onVideoEnd(view)
                videoController.showEndCard()
            }
        })
    }

    /**
     * Click-tracking URLs are reported first, then clickThrough is opened, then the owner is
     * notified.
     */
    private fun onLearnMoreClick(v: View) {
        TrackReporter.track(linear.clickTrackings())
        MarketLauncher.openUrlWithFallback(view.context, linear.clickThrough)
        onLearnMoreClicked()
    }

    private fun onReplayClick(v: View) {
        videoController.replay()
    }
}
