/*
 * Shows a 24 dp mute icon at a caller-chosen gravity, and its selected state mirrors the player's
 * mute state. A tap asks the video controller to toggle mute, but the icon only changes when the
 * event tracker reports onVideoMute, so player events stay the single source of truth.
 */
package com.td.core.video.component.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.td.common.utils.LogUtil
import com.td.core.utils.DimenUtils
import com.td.core.video.VideoCreativeView
import com.td.core.video.event.VideoEventListener
import com.td.pack.R

internal class MuteToggleOverlay(override val gravity: Int) : OverlayComponent() {

    override fun createView(parent: ViewGroup): View {
        val iconView = ImageView(parent.context)
        iconView.setImageResource(R.drawable.td_icon_video_mute)
        // Starts from the configured initial mute so the icon is right before any mute event
        // arrives.
        iconView.isSelected = options.initialMuted
        return iconView
    }

    override fun onCreated() {
        super.onCreated()
        eventTracker.addListener(object : VideoEventListener {
            override fun onVideoMute(view: VideoCreativeView, mute: Boolean) {
                super.onVideoMute(view, mute)
                updateMuteState(mute)
            }
        })
    }

    override fun applyLayoutParams(params: FrameLayout.LayoutParams) {
        super.applyLayoutParams(params)
        val size = DimenUtils.dpToPx(24)
        params.width = size
        params.height = size
    }

    override fun onClick() {
        videoController.toggleMuteState()
    }

    private fun updateMuteState(mute: Boolean) {
        view.isSelected = mute
        LogUtil.d("video mute state changed: $mute")
    }

}
