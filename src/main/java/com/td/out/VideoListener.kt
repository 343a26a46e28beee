package com.td.out

/**
 * Receives playback state changes from a VideoController.
 * Every default does nothing, so an implementer only needs to override the callbacks it uses.
 */
interface VideoListener {

    fun onVideoStart(isMuted: Boolean) {}

    fun onVideoEnd() {}

    fun onVideoResume() {}

    fun onVideoPause() {}

    fun onVideoMute(isMuted: Boolean) {}
}
