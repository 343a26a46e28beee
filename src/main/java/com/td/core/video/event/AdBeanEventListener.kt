/*
 * Reports a video's end, error and mute changes as named track events tied to one ad bean. A mute
 * sends VIDEO_VOLUME_OFF and an unmute sends VIDEO_VOLUME_ON, while every other event keeps the
 * interface's empty default.
 */
package com.td.core.video.event

import com.td.core.base.bean.BaseAdBean
import com.td.core.track.TrackReporter
import com.td.core.video.VideoCreativeView

/**
 * ** 以 AdBean 为基础的埋点回调
 */
class AdBeanEventListener(private val adBean: BaseAdBean) : VideoEventListener {

    override fun onVideoEnd(view: VideoCreativeView) {
        super.onVideoEnd(view)
        TrackReporter.trackEvent("VIDEO_END", adBean)
    }

    override fun onVideoError(view: VideoCreativeView, msg: String) {
        super.onVideoError(view, msg)
        TrackReporter.trackEvent("VIDEO_ERROR", adBean)
    }

    override fun onVideoMute(view: VideoCreativeView, isMute: Boolean) {
        super.onVideoMute(view, isMute)
        val eventName = if (isMute) "VIDEO_VOLUME_OFF" else "VIDEO_VOLUME_ON"
        TrackReporter.trackEvent(eventName, adBean)
    }
}
