/*
 * Shows a skip countdown in the top end corner of the video and turns it into a close button once
 * playback reaches the skip point. When clicked, it reports skip and close tracking. createView
 * inflates the binding, onCreated subscribes to progress events, and each progress tick updates
 * the countdown. The binding is lateinit, so createView must run before any progress tick or
 * click.
 */
package com.td.core.video.component.overlay

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.td.common.utils.LogUtil
import com.td.core.databinding.TdSkipAndCloseBinding
import com.td.core.track.TrackReporter
import com.td.core.video.VideoCreativeView
import com.td.core.video.event.VideoEventListener

class SkipCloseOverlay(private val onCloseClick: (showEndCard: Boolean) -> Unit) : OverlayComponent() {

    override val gravity = Gravity.END or Gravity.TOP
    private lateinit var binding: TdSkipAndCloseBinding

    private var skipSeconds: Int = 0

    override fun createView(parent: ViewGroup): View {
        this.binding = TdSkipAndCloseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.tdBtnVideoClose.isGone = true
        binding.tdTvVideoSkip.isVisible = true
        return binding.root
    }

    override fun onCreated() {
        super.onCreated()

        // The skip point is capped at 30. A 45 second video counts down from 30, so at position 12
        // the label reads 18, while a 10 second video counts down from 10.
        this.skipSeconds = linear.durationSeconds().coerceAtMost(30)
        eventTracker.addListener(object : VideoEventListener {
            override fun onVideoProgressChanged(view: VideoCreativeView, currentPosition: Int) {
                super.onVideoProgressChanged(view, currentPosition)
                updateProgress(currentPosition)
            }
        })
    }

    private fun updateProgress(currentPosition: Int) {
        if (currentPosition < skipSeconds) {
            binding.tdTvVideoSkip.text = "${skipSeconds - currentPosition}"
        } else {
            // change "skip" button into "close" button.
            binding.tdBtnVideoClose.isVisible = true
            binding.tdTvVideoSkip.isGone = true
        }
    }

    override fun onClick() {
        super.onClick()

        // The skip label's visibility decides what the click means. A click before the countdown
        // ends also sends the skip trackings, and the close trackings are sent in both cases.
        val isSkip = binding.tdTvVideoSkip.isVisible
        LogUtil.d("on video close, isSkip: $isSkip")

        // trigger tracking events
        TrackReporter.trackEvent("VIDEO_CLOSE", options.adBean)
        if (isSkip) {
            TrackReporter.trackUrls(linear.skipTrackings())
        }
        TrackReporter.trackUrls(linear.closeTrackings())

        // callback
        val showEndCard = videoController.showEndCard()
        onCloseClick(showEndCard)
    }
}
