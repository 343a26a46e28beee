/*
 * Inflates a badge icon from its layout binding and pins it to the bottom-end corner of the video
 * as an overlay component; inflating without attaching leaves placement to the caller.
 */
package com.td.core.video.component.overlay

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.core.databinding.TdViewBadgeIconBinding

internal class BadgeIconOverlay : OverlayComponent() {

    override val gravity: Int = Gravity.END or Gravity.BOTTOM

    override fun createView(parent: ViewGroup): View {
        val binding = TdViewBadgeIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return binding.root
    }

}
