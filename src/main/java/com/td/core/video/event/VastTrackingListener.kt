/*
 * Sends VAST tracking URLs as video events arrive. Impressions use the ad's URLs, while progress,
 * click, pause, resume and mute or unmute use the linear creative's lists, each passed to
 * TrackReporter.
 */
package com.td.core.video.event

import com.td.common.utils.LogUtil
import com.td.core.track.TrackReporter
import com.td.core.video.VideoCreativeView
import com.td.core.vast.VastAd
import com.td.core.vast.VastLinear

class VastTrackingListener(
    private val vast: VastAd,
    private val linear: VastLinear
) : VideoEventListener {

    override fun onVideoImpressed(view: VideoCreativeView) {
        super.onVideoImpressed(view)
        TrackReporter.trackUrls(vast.impressionTrackings())
    }

    override fun onVideoProgressChanged(view: VideoCreativeView, currentPosition: Int) {
        super.onVideoProgressChanged(view, currentPosition)
        // The entry for this position is taken out of the map that progressTrackings returns. Once
        // a tracking at 5 fires, a later lookup of that map at 5 finds nothing, and the log line
        // only appears when URLs were found.
        val videoTrackings = linear.progressTrackings().remove(currentPosition)
        if (!videoTrackings.isNullOrEmpty()) {
            LogUtil.d("played: $currentPosition" + "s, trackings size: ${videoTrackings.size}")
        }
        TrackReporter.trackUrls(videoTrackings)
    }

    override fun onVideoClicked(view: VideoCreativeView) {
        super.onVideoClicked(view)
        TrackReporter.trackUrls(linear.clickTrackings())
    }

    override fun onVideoResume(view: VideoCreativeView) {
        super.onVideoResume(view)
        TrackReporter.trackUrls(linear.resumeTrackings())
    }

    override fun onVideoPause(view: VideoCreativeView) {
        super.onVideoPause(view)
        TrackReporter.trackUrls(linear.pauseTrackings())
    }

    override fun onVideoMute(view: VideoCreativeView, isMute: Boolean) {
        super.onVideoMute(view, isMute)
        if (isMute) {
            TrackReporter.trackUrls(linear.muteTrackings())
        } else {
            TrackReporter.trackUrls(linear.unmuteTrackings())
        }
    }
}
