/*
 * Shows a splash image with a skip counter and a feedback button, and turns view events into
 * SplashAd callbacks. The first time the window becomes visible, it posts a check: if
 * isViewVisible(0.6f) and isFullyVisible both pass, the ad counts as shown, otherwise as not fully
 * shown. In both cases the countdown starts. Tapping skip or the countdown finishing leads to
 * dismiss, which reports the dismissal once. Detaching cancels the timer without reporting
 * anything.
 */
package com.td.splash

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.td.common.ext.isFullyVisible
import com.td.common.ext.isViewVisible
import com.td.common.utils.ViewUtils
import com.td.common.view.FeedbackDialog
import com.td.core.utils.showFeedback
import com.td.splash.databinding.TdSplashLandBinding

@SuppressLint("ViewConstructor")
class TDSplashView(
    context: Context,
    private val splashAd: SplashAd,
) : RelativeLayout(context) {

    /**
     * Starts at 5 and serves both as the timer length (5 gives 5000 ms) and as the number on the
     * skip label; each tick lowers it by one.
     */
    private var skipSeconds = 5

    private val binding: TdSplashLandBinding =
        TdSplashLandBinding.inflate(LayoutInflater.from(context), this, true)

    private var shown = false

    /**
     * Lazy, so the timer is only built on first use (first show or skip).
     */
    private val countDownTimer: SkipCountDownTimer by lazy {
        SkipCountDownTimer(skipSeconds * 1000L)
    }

    init {
        initViews()
    }

    private fun initViews() {
        binding.closeAndSkip.tdBtnVideoClose.visibility = GONE
        binding.closeAndSkip.tdTvVideoSkip.apply {
            visibility = VISIBLE
            text = skipSeconds.toString()
            setOnClickListener {
                dismiss()
            }
        }
        // The view's own context is the application, so the dialog goes on the container's activity.
        binding.tdBtnSplashFeedback.setOnClickListener {
            ViewUtils.getActivity(parent as? View)?.let { FeedbackDialog().showFeedback(it, splashAd.bean) }
        }
        binding.tdIvSplashMain.apply {
            loadImage(splashAd.bean.imageUrl)
            setOnClickListener {
                // Clicks only report through a fresh callback; the view is not dismissed here.
                splashAd.createEventListener().onAdClicked()
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) {
            if (!shown) {
                // Set before the check is posted, so a second visibility change before it runs
                // posts no other check.
                shown = true
                post {
                    if (this@TDSplashView.isViewVisible(
                            0.6f
                        ) && isFullyVisible()
                    ) {
                        splashAd.createEventListener().onAdShowed()
                    } else {
                        splashAd.createEventListener().onAdNotFullyShow()
                    }
                    // Started whether or not the visibility check passed, so a partly visible
                    // splash still counts down and closes itself.
                    countDownTimer.start()
                }
            }
        }
    }

    private var dismissed = false

    // Skip and the countdown's end both come here; the countdown is stopped and dismissal reported once.
    private fun dismiss() {
        if (dismissed) return
        dismissed = true
        countDownTimer.cancel()
        splashAd.createEventListener().onAdDismissed()
    }

    override fun onDetachedFromWindow() {
        // Stops further ticks and onFinish once the view leaves the window, so dismiss is not
        // reached after detaching.
        countDownTimer.cancel()
        super.onDetachedFromWindow()
    }

    inner class SkipCountDownTimer(millisInFuture: Long) :
        CountDownTimer(millisInFuture, 1000L) {

        private fun tickSkipText() {
            binding.closeAndSkip.tdTvVideoSkip.text = skipSeconds.toString()
            // Shows the current number before lowering it, so the first tick still shows 5 and
            // each later tick shows one less.
            skipSeconds--
        }

        override fun onTick(millisUntilFinished: Long) {
            // The text change and the decrement run later on the label's message queue, not inside
            // onTick itself.
            binding.closeAndSkip.tdTvVideoSkip.post {
                tickSkipText()
            }
        }

        override fun onFinish() {
            // Uses the same guarded dismiss as skip, so a skip tap before the end means no second
            // dismissal is reported.
            dismiss()
        }
    }
}
