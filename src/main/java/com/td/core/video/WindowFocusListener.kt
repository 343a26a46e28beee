package com.td.core.video

import android.view.View
import android.view.ViewTreeObserver

/**
 * A focus listener that would listen to window focus change event once instead of listening forever
 */
internal class WindowFocusListener(
    private val view: View,
    private val videoView: VideoCreativeView
) : ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Waits for the first gain of focus, then switches to the permanent listener.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            if (videoView.options.autoPlay) videoView.replay()
            videoView.viewTreeObserver.addOnWindowFocusChangeListener(videoView.windowFocusListener)
            // Removed from the given view's observer; this assumes it is the same tree that the
            // listener was added to.
            view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
        } else {
            // ignore
        }
    }

}
