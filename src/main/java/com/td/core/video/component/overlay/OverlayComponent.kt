/*
 * Positions overlay views on top of a video. Each subclass supplies a gravity, and when layout
 * params are applied the component sets that gravity plus margins that OverlayMargins picks from
 * the orientation and the fullscreen style. Orientation is read from the context on every call, so
 * the margins follow the orientation at the moment params are applied. OverlayDimens turns fixed
 * dp sizes into pixels.
 */
package com.td.core.video.component.overlay

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.core.utils.DimenUtils
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.VideoComponent

abstract class OverlayComponent : VideoComponent() {

    abstract val gravity: Int

    override fun applyLayoutParams(lp: FrameLayout.LayoutParams) {
        lp.gravity = gravity
        OverlayMargins.setupOverlayMargins(view.context, lp, options)
    }

}

object OverlayMargins {

        fun setupOverlayMargins(context: Context,
                                lp: ViewGroup.MarginLayoutParams,
                                options: VideoCreativeView.Options) {
            setupOverlayMargins(context, lp, options.isFullscreenStyle)
        }

        fun setupOverlayMargins(context: Context,
                                lp: ViewGroup.MarginLayoutParams,
                                isFullscreenStyle: Boolean) {
            val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // There are three cases. Fullscreen in landscape uses the single 16 dp value, and
            // fullscreen in portrait mixes 12 dp side values with 16 dp. Anything that is not
            // fullscreen uses 8 dp in either orientation.
            if (isFullscreenStyle && isLandscape) {
                DimenUtils.setMargin(lp, OverlayDimens.fullscreenMargin())
            } else if (isFullscreenStyle && !isLandscape) {
                DimenUtils.setMargins(lp, OverlayDimens.sideMargin(), OverlayDimens.fullscreenMargin(), OverlayDimens.sideMargin(), OverlayDimens.fullscreenMargin())
            } else {
                DimenUtils.setMargin(lp, OverlayDimens.normalMargin())
            }
        }
    }

/**
 * Overlay margins in pixels.
 */
object OverlayDimens {
    /**
     * At a density of 2, these give 32, 24 and 16 pixels.
     */
    fun fullscreenMargin() = DimenUtils.dpToPx(16)

    fun sideMargin() = DimenUtils.dpToPx(12)

    fun normalMargin() = DimenUtils.dpToPx(8)
}
