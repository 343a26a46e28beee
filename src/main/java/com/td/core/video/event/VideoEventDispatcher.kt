/*
 * Fans each video event out to every registered internal listener, then passes start, end, resume,
 * pause and mute on to one optional public VideoListener. Internal listeners always run first, in
 * the order they were added, and progress, impression, click, error and destroy stay internal.
 * Each event is logged before it is dispatched.
 */
package com.td.core.video.event

import com.td.common.utils.LogUtil
import com.td.core.video.VideoCreativeView
import com.td.out.VideoListener
import java.util.concurrent.CopyOnWriteArrayList

class VideoEventDispatcher : VideoEventListener {

    /**
     * A copy-on-write list lets a listener add or remove listeners during dispatch without a
     * ConcurrentModificationException. The loop keeps iterating its snapshot, so the change only
     * affects later events.
     */
    private val listeners = CopyOnWriteArrayList<VideoEventListener>()

    /**
     * Only one public listener is held. Setting another one replaces it, and null stops public
     * callbacks.
     */
    private var videoListener: VideoListener? = null

    fun setVideoListener(listener: VideoListener?) {
        this.videoListener = listener
    }

    /**
     * Duplicates are not filtered. A listener added twice gets each event twice, and one
     * removeListener call drops only one of the copies.
     */
    fun addListener(listener: VideoEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VideoEventListener) {
        listeners.remove(listener)
    }

    override fun onVideoStart(view: VideoCreativeView, isReplay: Boolean) {
        super.onVideoStart(view, isReplay)
        LogUtil.d("on video start, is replay: $isReplay")
        for (listener in listeners) {
            listener.onVideoStart(view, isReplay)
        }
        // The public listener gets only the view's current mute state, read after every internal
        // listener has handled the start.
        videoListener?.onVideoStart(view.isVideoMuted())
    }

    override fun onVideoEnd(view: VideoCreativeView) {
        super.onVideoEnd(view)
        LogUtil.d("on video end")
        for (listener in listeners) {
            listener.onVideoEnd(view)
        }
        videoListener?.onVideoEnd()
    }

    override fun onVideoResume(view: VideoCreativeView) {
        super.onVideoResume(view)
        LogUtil.d("on video resumed")
        for (listener in listeners) {
            listener.onVideoResume(view)
        }
        videoListener?.onVideoResume()
    }

    override fun onVideoPause(view: VideoCreativeView) {
        super.onVideoPause(view)
        LogUtil.d("on video paused")
        for (listener in listeners) {
            listener.onVideoPause(view)
        }
        videoListener?.onVideoPause()
    }

    override fun onVideoMute(view: VideoCreativeView, isMute: Boolean) {
        super.onVideoMute(view, isMute)
        LogUtil.d("on video mute: $isMute")
        for (listener in listeners) {
            listener.onVideoMute(view, isMute)
        }
        videoListener?.onVideoMute(isMute)
    }

    override fun onVideoProgressChanged(view: VideoCreativeView, currentPosition: Int) {
        super.onVideoProgressChanged(view, currentPosition)
        LogUtil.d("on video progress changed: currentPosition $currentPosition")
        for (listener in listeners) {
            listener.onVideoProgressChanged(view, currentPosition)
        }
    }

    override fun onVideoImpressed(view: VideoCreativeView) {
        super.onVideoImpressed(view)
        LogUtil.d("on video impressed")
        for (listener in listeners) {
            listener.onVideoImpressed(view)
        }
    }

    override fun onVideoClicked(view: VideoCreativeView) {
        super.onVideoClicked(view)
        LogUtil.d("on video clicked")
        for (listener in listeners) {
            listener.onVideoClicked(view)
        }
    }

    override fun onVideoError(view: VideoCreativeView, msg: String) {
        super.onVideoError(view, msg)
        LogUtil.d("on video showed error: $msg")
        for (listener in listeners) {
            listener.onVideoError(view, msg)
        }
    }

    override fun onVideoDestroy(view: VideoCreativeView) {
        super.onVideoDestroy(view)
        LogUtil.d("on video destroy")
        for (listener in listeners) {
            listener.onVideoDestroy(view)
        }
    }
}
