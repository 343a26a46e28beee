/*
 * Base for full-screen end cards built from a companion ad. `createView` inflates a container,
 * places the subclass's card view under its existing children and wires the close icon to
 * `onEndCardCloseClicked`. `applyLayoutParams` forces MATCH_PARENT, positions the close icon with
 * the overlay margins and reports the companion impression on the first attach. Subclasses call
 * `handleClick` from their card view.
 */
package com.td.core.video.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.common.utils.LogUtil
import com.td.common.utils.MarketLauncher
import com.td.core.databinding.TdVideoEndCardBinding
import com.td.core.track.TrackReporter
import com.td.core.vast.CompanionAd
import com.td.core.video.component.overlay.OverlayMargins

abstract class CompanionEndCard(
    protected val companionAd: CompanionAd,
    private val onEndCardCloseClicked: () -> Unit,
    private val onEndCardClicked: () -> Unit
) : VideoComponent() {
    /**
     * Builds the card content; it receives the container as its parent.
     */
    abstract fun createCardView(parent: ViewGroup): View

    private lateinit var binding: TdVideoEndCardBinding

    final override fun createView(parent: ViewGroup): View {
        binding = TdVideoEndCardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Index 0 puts the card below the views already in the container, so the close icon stays
        // drawn on top and can be tapped.
        binding.root.addView(
            createCardView(binding.root),
            0,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        binding.root.isClickable = false
        binding.tdIvEndcardClose.setOnClickListener {
            onEndCardCloseClicked()
        }
        return binding.root
    }

    override fun applyLayoutParams(lp: FrameLayout.LayoutParams) {
        super.applyLayoutParams(lp)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        val context = view.context
        // The close icon's layout params must be `MarginLayoutParams`, or this cast throws.
        OverlayMargins.setupOverlayMargins(
            context,
            binding.tdIvEndcardClose.layoutParams as ViewGroup.MarginLayoutParams,
            options
        )

        // Reports the impression now if the view is in a window; otherwise the listener reports it
        // on the first attach.
        if (view.isAttachedToWindow) {
            LogUtil.d("on video end card impressed")
            TrackReporter.instance.track(companionAd.impressionUrls)
        } else {
            view.addOnAttachStateChangeListener(
                EndCardAttachListener(
                    view,
                    this
                )
            )
        }
    }

    /**
     * Reports click tracking, opens the companion click-through or, if that is empty, the linear
     * click-through, and then calls `onEndCardClicked`.
     */
    protected fun handleClick() {
        LogUtil.d("on video end card clicked")
        TrackReporter.instance.track(companionAd.clickTracking)
        if (companionAd.clickThrough.isNotEmpty())
            MarketLauncher.instance.openUrlWithFallback(
                view.context,
                companionAd.clickThrough
            )
        else
            MarketLauncher.instance.openUrlWithFallback(
                view.context,
                linear.clickThrough
            )
        onEndCardClicked()
    }

    class EndCardAttachListener(
        private val view: View,
        private val owner: CompanionEndCard
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            LogUtil.d("on video end card impressed")
            TrackReporter.instance.track(owner.companionAd.impressionUrls)
            view.removeOnAttachStateChangeListener(this)
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }
}
