/*
 * Adds a 24 dp feedback icon to the top-start corner of the video; a tap runs the base click
 * handling, then opens a feedback dialog for the current ad in the given activity.
 */
package com.td.core.video.component.overlay

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.td.common.view.FeedbackDialog
import com.td.core.utils.DimenUtils
import com.td.core.utils.showFeedback
import com.td.pack.R

internal class FeedbackIconOverlay(private val activity: Activity) : OverlayComponent() {

    override val gravity: Int = Gravity.START or Gravity.TOP

    override fun createView(parent: ViewGroup): View {
        val iconView = ImageView(parent.context)
        iconView.setImageResource(R.drawable.td_icon_feedback)
        return iconView
    }

    /**
     * Calls the base first so whatever it sets is kept, then fixes width and height to the same 24
     * dp value.
     */
    override fun applyLayoutParams(params: FrameLayout.LayoutParams) {
        super.applyLayoutParams(params)
        val size = DimenUtils.dpToPx(24)
        params.width = size
        params.height = size
    }

    override fun onClick() {
        super.onClick()
        // options.adBean is read at click time, so the dialog gets the ad that is current when
        // tapped.
        FeedbackDialog().showFeedback(activity, options.adBean)
    }

}
