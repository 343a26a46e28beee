/*
 * Shows a banner over the video with the ad title, the ad description and an optional icon. When
 * the view is in a window, either at once or on a later attach, it posts a shake of the button,
 * schedules `slideOut` after `delayMillis` and reports the banner's impression URLs. A click
 * reports click tracking, opens a URL and then calls `onBannerClick`. Every member uses `binding`,
 * so `createView` must run first, which `attachTo` does before any other hook.
 */
package com.td.core.video.component

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.td.common.glide.ImageLoader
import com.td.common.utils.LogUtil
import com.td.common.utils.MarketLauncher
import com.td.core.databinding.TdVideoBannerViewBinding
import com.td.core.track.TrackReporter
import com.td.core.vast.BannerAd

class BannerComponent(
    private val vastBanner: BannerAd,
    private val onBannerClick: () -> Unit,
    private val delayMillis: Long = 5_000
) : VideoComponent() {
    /**
     * Kept so that `onDetach` can cancel a slide that is still running.
     */
    private var slideAnimator: Animator? = null
    /**
     * Kept because the shake repeats forever and stops only when `onDetach` cancels it.
     */
    private var shakeAnimator: Animator? = null
    private lateinit var binding: TdVideoBannerViewBinding
    /**
     * One shared instance, so `removeCallbacks` in `onDetach` matches the runnable that was
     * posted.
     */
    private val shakeRunnable = ShakeRunnable(this)

    // Moves the banner down by its own height and hides it when the animation ends.
    private fun slideOut() {
        // `layout.height` is read when the slide starts; if the banner has not been laid out, the
        // height is 0 and the banner does not move, but it is still hidden at the end.
        val layout = binding.root
        val textView = binding.tdBtnVideoBanner
        val slideAnimator = ObjectAnimator.ofFloat(
            layout,
            "translationY",
            0f,
            layout.height.toFloat()
        ).apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            // Sets the whole banner to GONE when the slide ends.
            addListener(HideAnimatorListener(textView, layout))
            start()
        }
        this.slideAnimator = slideAnimator
    }

    private fun shake() {
        val textView = binding.tdBtnVideoBanner
        // Pivot at the button's centre, so the rotation rocks it in place; for example, a 200x60
        // button pivots at (100, 30).
        val pivotX = textView.width / 2f
        val pivotY = textView.height / 2f
        textView.pivotX = pivotX
        textView.pivotY = pivotY
        // Rotates through 0, -5, 5, -5, 5 and back to 0 degrees in 500 ms, and repeats until it is
        // cancelled.
        val rotationY = ObjectAnimator.ofFloat(
            textView,
            "rotation",
            0f,
            -5f,
            5f,
            -5f,
            5f,
            0f
        ).apply {
            interpolator
            duration = 500
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        this.shakeAnimator = rotationY
    }

    override fun createView(parent: ViewGroup): View {
        // Not attached to `parent` here, because `attachTo` sets the layout params before the view
        // is added.
        binding = TdVideoBannerViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Title and description come from `options.vast`, not from `vastBanner`.
        binding.tdTvVideoBannerTitle.text = vast.adTitle
        binding.tdTvVideoBannerDesc.text = vast.adDescription
        // The icon comes from the first banner of `linear`; with no banners or a blank URL, the
        // icon keeps its layout default.
        linear.banners.firstOrNull()?.let { banner ->
            if (banner.imageUrl.isNotBlank()) {
                ImageLoader
                    .with(binding.tdIvVideoBannerIcon)
                    .load(banner.imageUrl)
                    .into(binding.tdIvVideoBannerIcon)
            }
        }

        return binding.root
    }

    override fun applyLayoutParams(lp: FrameLayout.LayoutParams) {
        super.applyLayoutParams(lp)
        when {
            // Impression, shake and slide start here only if the view is already in a window;
            // otherwise `BannerAttachListener` starts them on the first attach.
            view.isAttachedToWindow -> {
                LogUtil.d("on video banner impressed")
                binding.tdBtnVideoBanner.post(shakeRunnable)
                // With the default of 5000 ms, the banner starts sliding out five seconds after it
                // appears.
                binding.tdBtnVideoBanner.postDelayed({ slideOut() }, delayMillis)
                TrackReporter.instance.track(vastBanner.impressionUrls)
            }
            else -> {
                view.addOnAttachStateChangeListener(BannerAttachListener(view, this))
            }
        }
    }

    override fun onClick() {
        LogUtil.d("on video banner clicked")
        TrackReporter.instance.track(vastBanner.clickTracking)
        when {
            // The banner's own click-through wins when it is non-empty; otherwise the linear ad's
            // click-through is opened.
            vastBanner.clickThrough.isNotEmpty() -> MarketLauncher.instance.openUrlWithFallback(
                view.context,
                vastBanner.clickThrough
            )
            else -> MarketLauncher.instance.openUrlWithFallback(
                view.context,
                linear.clickThrough
            )
        }
        // Runs after tracking and URL opening, so the caller sees the click last.
        onBannerClick()
    }

    /**
     * Stops the infinite shake, a shake still posted to the button and any running slide; the posted
     * slide is not removed here.
     */
    override fun onDetach() {
        super.onDetach()
        binding.tdBtnVideoBanner.removeCallbacks(shakeRunnable)
        this.shakeAnimator?.cancel()
        this.slideAnimator?.cancel()
        binding.root.clearAnimation()
        binding.tdBtnVideoBanner.clearAnimation()
    }

    private class ShakeRunnable(private val owner: BannerComponent) : Runnable {
        override fun run() {
            owner.shake()
        }
    }

    /**
     * Repeats the attached branch of `applyLayoutParams`, then removes itself so that this
     * listener reports the impression only once.
     */
    class BannerAttachListener(private val view: View, private val owner: BannerComponent) :
        View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            LogUtil.d("on video banner impressed")
            owner.binding.tdBtnVideoBanner.post(owner.shakeRunnable)
            owner.binding.tdBtnVideoBanner.postDelayed({ owner.slideOut() }, owner.delayMillis)
            TrackReporter.instance.track(owner.vastBanner.impressionUrls)
            view.removeOnAttachStateChangeListener(this)
        }

        override fun onViewDetachedFromWindow(v: View) {
        }
    }

    class HideAnimatorListener(
        private val view: TextView,
        private val layout: LinearLayout
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        /**
         * Hides the layout only when the slide finishes normally; `onAnimationCancel` leaves it
         * visible.
         */
        override fun onAnimationEnd(animation: Animator) {
            view.clearAnimation()
            layout.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
