/*
 * Shows a full-window feedback overlay on an activity with four selectable reasons and reports the
 * chosen reason's index to a callback. show inflates the layout, registers each reason view
 * through bindItemView into feedbackItems, wires the buttons and adds the root as a content view.
 * dismiss detaches the root and clears both the shared list and dialogView; show calls dismiss
 * first, so one instance keeps at most one overlay attached.
 */
package com.td.common.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import com.td.common.utils.MarketLauncher
import com.td.pack.R

class FeedbackDialog {

    private val feedbackItems = mutableListOf<TDFeedbackItemView>()
    private var dialogView: View? = null

    private fun bindItemView(rootView: View, @IdRes viewId: Int) {
        val feedbackItemView = rootView.findViewById<TDFeedbackItemView>(viewId)
        feedbackItemView.setOnClickListener { v -> onItemClick(feedbackItemView, v) }
        feedbackItems.add(feedbackItemView)
    }

    /**
     * 打开隐私协议
     */
    private fun openPrivacyPolicy(context: Context) {
        MarketLauncher.openUrlWithFallback(context, "https://sdk-vendor.example/privacy/users")
    }

    /**
     * feedbackType stays 0 when nothing is checked, so an empty choice reports the same value as
     * the first reason.
     */
    private fun onSubmitClick(submitCallback:(Int)-> Unit, view: View) {
        var feedbackType = 0
        feedbackItems.forEachIndexed { index, tdFeedbackItemView ->
            if (tdFeedbackItemView.getIsChecked()) feedbackType = index
        }
        submitCallback(feedbackType)
        dismiss()
    }

    private fun onContainerClick(view: View) {
        dismiss()
    }

    private fun onPrivacyClick(rootView: View, view: View) {
        openPrivacyPolicy(rootView.context)
    }

    private fun onItemClick(clickItemView: TDFeedbackItemView, view: View) {
        // Works like a radio group: only the clicked item is left checked, so at most one index
        // can be picked on submit.
        feedbackItems.forEach { it.setChecked(it == clickItemView) }
    }

    fun show(activity: Activity, submitCallback:(Int)-> Unit) {
        dismiss()
        val inflater = LayoutInflater.from(activity)
        // The decor view is passed only so the layout params resolve; attachToRoot is false
        // because addContentView attaches the view below.
        val rootView = inflater.inflate(R.layout.td_dialog_feedback, activity.window.decorView as ViewGroup, false)
        // Binding order sets the reported index: not playing 0, sound problems 1, misleading 2,
        // fraud 3; checking fraud then submitting calls the callback with 3.
        bindItemView(rootView, R.id.td_item_feedback_not_playing)
        bindItemView(rootView, R.id.td_item_feedback_sound_problems)
        bindItemView(rootView, R.id.td_item_feedback_misleading)
        bindItemView(rootView, R.id.td_item_feedback_fraud)

        rootView.findViewById<View>(R.id.td_btn_feedback_submit).setOnClickListener {
            onSubmitClick(submitCallback, it)
        }
        rootView.findViewById<View>(R.id.td_feedback_container).setOnClickListener {
            onContainerClick(it)
        }
        rootView.findViewById<View>(R.id.td_btn_feedback_privacy_policy).setOnClickListener {
            onPrivacyClick(rootView, it)
        }
        dialogView = rootView
        // MATCH_PARENT both ways, so the overlay covers the whole window and the container can
        // catch outside taps.
        activity.addContentView(rootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismiss() {
        // With nothing shown this returns at once, so calling dismiss repeatedly does nothing.
        val view = dialogView ?: return
        (view.parent as ViewGroup?)?.removeView(view)
        // Clearing is needed because show appends to feedbackItems; without it a second show would
        // keep old views and shift every index by four.
        feedbackItems.clear()
        dialogView = null
    }
}
