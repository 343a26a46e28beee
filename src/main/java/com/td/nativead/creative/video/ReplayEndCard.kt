/*
 * A component for the end of a native video. createView inflates the end-card layout,
 * applyLayoutParams centres it in its FrameLayout, and a click asks the shared videoController to
 * replay.
 */
package com.td.nativead.creative.video

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.core.video.component.VideoComponent
import com.td.nativead.databinding.TdNativeVideoReplayEndCardBinding

/**
 * End card of a native video: a centred replay icon that restarts the video.
 */
class ReplayEndCard : VideoComponent() {

    override fun createView(parent: ViewGroup): View {
        // With attachToParent false, parent only supplies layout params at inflation; the view is
        // not attached.
        return TdNativeVideoReplayEndCardBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
    }

    override fun applyLayoutParams(lp: FrameLayout.LayoutParams) {
        lp.gravity = Gravity.CENTER
    }

    override fun onClick() {
        videoController.replay()
    }
}
