/*
 * Waits for the view to be attached, then either starts autoplay and registers the video's lasting
 * focus listener, or, if the window has no focus yet, registers a one-shot WindowFocusListener. It
 * removes itself after the first attach.
 */
package com.td.core.video

import android.view.View

internal class AttachStateListener(
    private val view: View,
    private val videoView: VideoCreativeView
) : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(v: View) {
        // ignore
    }

    override fun onViewAttachedToWindow(v: View) {
        if (videoView.hasWindowFocus()) {
            if (videoView.options.autoPlay) videoView.replay()
            videoView.viewTreeObserver.addOnWindowFocusChangeListener(videoView.windowFocusListener)
        } else {
            videoView.viewTreeObserver.addOnWindowFocusChangeListener(
                WindowFocusListener(
                    videoView,
                    videoView
                )
            )
        }
        view.removeOnAttachStateChangeListener(this)
    }
}
