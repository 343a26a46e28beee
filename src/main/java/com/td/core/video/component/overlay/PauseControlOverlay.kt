/*
 * Covers the whole video with a pause/play button that fades in on tap and fades out after a delay
 * while playback runs. A tap on the hidden button only reveals it; a tap while it is fully opaque
 * toggles play state. Player events from the event tracker set the button's selected state to
 * paused or playing, and hide it at once when a video starts or ends. All timing goes through one
 * delayed runnable and two animators, which cancelAnimations clears together before any new fade.
 */
package com.td.core.video.component.overlay

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.core.databinding.TdVideoPauseControlOverlayBinding
import com.td.core.utils.DimenUtils
import com.td.core.video.VideoCreativeView
import com.td.core.video.event.VideoEventListener
import kotlin.math.min

internal class PauseControlOverlay : OverlayComponent() {

    override val gravity: Int = Gravity.CENTER

    /**
     * The pause button is grown to at least 20% of the shorter side of the overlay.
     */
    private val maxSizeRatio = 0.2f
    private lateinit var binding: TdVideoPauseControlOverlayBinding

    /**
     * Kept as one instance so removeCallbacks in cancelAnimations can cancel a pending hide.
     */
    private val hideRunnable: Runnable = Runnable { fadeOut() }
    private val delayMillis = 1000L
    private val animDuration = 1000L
    private var showAnimator: Animator? = null
    private var hideAnimator: Animator? = null

    override fun createView(parent: ViewGroup): View {
        binding = TdVideoPauseControlOverlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Starts fully transparent; alpha doubles as the visible state checked by the click
        // listener and fadeIn.
        binding.root.alpha = 0f
        binding.tdPause.setOnClickListener {
            cancelAnimations()
            // Exact compare with 1f: a button still mid-fade counts as hidden, so the tap finishes
            // revealing it instead of toggling playback.
            if (binding.root.alpha == 1f) {
                videoController.togglePlayState(true)
            } else {
                fadeIn()
            }
            scheduleAutoHide()
        }

        scheduleSizeUpdate()

        return binding.root
    }

    override fun onCreated() {
        super.onCreated()
        eventTracker.addListener(object : VideoEventListener {
            override fun onVideoPause(view: VideoCreativeView) {
                super.onVideoPause(view)
                setPauseState(true)
            }

            override fun onVideoResume(view: VideoCreativeView) {
                super.onVideoResume(view)
                setPauseState(false)
            }

            override fun onVideoStart(view: VideoCreativeView, isReplay: Boolean) {
                super.onVideoStart(view, isReplay)
                hideImmediately()
                setPauseState(false)
            }

            override fun onVideoEnd(view: VideoCreativeView) {
                super.onVideoEnd(view)
                hideImmediately()
            }
        })
    }

    override fun applyLayoutParams(params: FrameLayout.LayoutParams) {
        super.applyLayoutParams(params)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        DimenUtils.setMargins(params, 0)
    }

    override fun onClick() {
        super.onClick()
        fadeIn()
        scheduleAutoHide()
    }

    override fun onDetach() {
        super.onDetach()
        cancelAnimations()
    }

    private fun setPauseState(pause: Boolean) {
        binding.tdPause.isSelected = pause
    }

    /**
     * 通过父布局的大小和设定的比率重新刷新pause按钮的大小
     */
    private fun scheduleSizeUpdate() {
        // Posted so the size is read after layout, before which width and height are 0. Example: a
        // 1080x600 overlay gives 120 px, so a 90 px button grows by 30 via
        // DimenUtils.increaseSize.
        binding.root.post {
            val parentWidth: Int = binding.root.width
            val parentHeight: Int = binding.root.height
            val minSide = min(parentWidth, parentHeight)
            val expectedSize = minSide * maxSizeRatio
            if (binding.tdPause.width < expectedSize) {
                DimenUtils.increaseSize(binding.tdPause, expectedSize.toInt() - binding.tdPause.width)
            }
        }
    }

    private fun scheduleAutoHide() {
        // While paused no hide is scheduled, so the button stays visible for resuming.
        if (videoController.isVideoPaused()) {
            return
        }
        binding.root.postDelayed(hideRunnable, delayMillis)
    }

    private fun fadeIn() {
        cancelAnimations()
        if (binding.root.alpha == 1f) {
            return
        }
        val animator: Animator = ObjectAnimator.ofFloat(binding.root, "alpha", binding.root.alpha, 1f)
        // Scales time by the alpha left to cover: from 0.4 the fade takes 600 ms, keeping the fade
        // speed constant.
        animator.duration = (animDuration.toFloat() * (1 - binding.root.alpha)).toLong()
        animator.start()
        showAnimator = animator
    }

    private fun fadeOut() {
        cancelAnimations()
        val animator: Animator = ObjectAnimator.ofFloat(binding.root, "alpha", binding.root.alpha, 0f)
        animator.duration = animDuration
        animator.start()
        hideAnimator = animator
    }

    private fun cancelAnimations() {
        showAnimator?.cancel()
        showAnimator = null
        hideAnimator?.cancel()
        hideAnimator = null
        binding.root.removeCallbacks(hideRunnable)
    }

    private fun hideImmediately() {
        cancelAnimations()
        binding.root.alpha = 0f
    }

}
