/*
 * Lists the video lifecycle callbacks, each with an empty default body, so an implementer
 * overrides only the events it needs.
 */
package com.td.core.video.event

import com.td.core.video.VideoCreativeView

interface VideoEventListener {

    fun onVideoStart(view: VideoCreativeView, isReplay: Boolean) {}

    fun onVideoEnd(view: VideoCreativeView) {}

    fun onVideoResume(view: VideoCreativeView) {}

    fun onVideoPause(view: VideoCreativeView) {}

    fun onVideoMute(view: VideoCreativeView, isMute: Boolean) {}

    /**
     * The implementations here treat currentPosition as whole seconds, comparing it with
     * durationSeconds and keying tracking URLs by it.
     */
    fun onVideoProgressChanged(view: VideoCreativeView, currentPosition: Int) {}

    fun onVideoImpressed(view: VideoCreativeView) {}

    fun onVideoClicked(view: VideoCreativeView) {}

    fun onVideoError(view: VideoCreativeView, msg: String) {}

    fun onVideoDestroy(view: VideoCreativeView) {}
}
