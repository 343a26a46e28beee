/*
 * Playback control surface for a video ad; isVideoPlaying is the only method with a default body,
 * derived from three other queries.
 */
package com.td.out

interface VideoController {

    /**
     * Playing requires content and neither pause nor end, so with no content this is false
     * whatever the other flags say.
     */
    fun isVideoPlaying(): Boolean = !isVideoPaused() && !isVideoEnd() && hasVideoContent()

    fun isVideoEnd(): Boolean

    fun isVideoPaused(): Boolean

    fun isVideoMuted(): Boolean

    fun replay()

    fun mute()

    fun unmute()

    fun pause(fromUser: Boolean)

    fun resume()

    fun togglePlayState(fromUser: Boolean)

    fun toggleMuteState()

    fun hasVideoContent(): Boolean

    fun setVideoEventListener(videoEventListener: VideoListener?)
}
