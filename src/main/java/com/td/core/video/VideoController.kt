package com.td.core.video

import com.td.out.VideoListener

/**
 * The public controls plus the end card and overlay controls of a video creative.
 */
interface VideoController : com.td.out.VideoController {

    /**
     * EmptyVideoPlayer answers false.
     */
    fun showEndCard(): Boolean

    fun hideEndCard()

    fun showAllOverlays()

    fun hideAllOverlays()

    /**
     * The controller of a creative without video: nothing plays.
     */
    object EmptyVideoPlayer : VideoController {
        // Every query answers false and every command does nothing, so callers need no null
        // checks.
        override fun isVideoEnd() = false
        override fun isVideoPaused() = false
        override fun isVideoMuted() = false
        override fun replay() {}
        override fun mute() {}
        override fun unmute() {}
        override fun pause(fromUser: Boolean) {}
        override fun resume() {}
        override fun togglePlayState(fromUser: Boolean) {}
        override fun toggleMuteState() {}
        override fun hasVideoContent() = false
        override fun setVideoEventListener(videoEventListener: VideoListener?) {}
        override fun showEndCard() = false
        override fun hideEndCard() {}
        override fun showAllOverlays() {}
        override fun hideAllOverlays() {}
    }
}
