/*
 * Builds a small bold "learn more" label in code and places it in the bottom-end corner over the
 * playing video. A tap reports the linear's click trackings, opens its click-through URL and then
 * calls the supplied callback, in the same order as the end card's learn-more button.
 */
package com.td.banner.creative.video

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.td.common.utils.MarketLauncher
import com.td.core.track.TrackReporter
import com.td.core.utils.dp
import com.td.core.utils.getColor
import com.td.core.utils.setPadding
import com.td.core.video.component.overlay.OverlayComponent
import com.td.pack.R

class LearnMoreOverlay(private val onLearnMoreClicked: () -> Unit) : OverlayComponent() {

    override val gravity: Int = Gravity.BOTTOM or Gravity.END

    override fun createView(parent: ViewGroup): View {
        val context = parent.context
        val tv = TextView(context)
        tv.setPadding(dp(12), dp(8))
        tv.textSize = 12f
        tv.setTypeface(tv.typeface, Typeface.BOLD)
        tv.gravity = Gravity.CENTER
        tv.text = tv.context.getText(R.string.td_banner_video_learn_more)
        tv.setTextColor(getColor(tv.context, R.color.td_white))
        tv.setBackgroundResource(R.drawable.td_bg_banner_video_learn_more_overlay)
        return tv
    }

    override fun onClick() {
        // The base overlay's own click handling runs before tracking and navigation.
        super.onClick()
        TrackReporter.track(linear.clickTrackings())
        MarketLauncher.openUrlWithFallback(view.context, linear.clickThrough)
        onLearnMoreClicked()
    }
}
