/*
 * Shows an interstitial ad's HTML creative in a web view sized to the creative, with a countdown.
 * When the countdown ends, the skip text is hidden and the close button appears. The ad is passed
 * in through the companion's static field before launch. onCreate copies it and finishes at once
 * if it is missing, and onDestroy clears it after reporting dismissal. Click, show and dismiss
 * events go to the ad's event listener, and the back key is swallowed so it cannot close the ad.
 */
package com.td.interstitial

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.td.common.utils.DimensionUtil
import com.td.common.utils.LogUtil
import com.td.common.utils.SizeCalculator
import com.td.common.view.ClickableWebView
import com.td.common.view.FeedbackDialog
import com.td.common.view.LockOrientationActivity
import com.td.core.utils.showFeedback
import com.td.pack.R

class TDInterstitialImageActivity : LockOrientationActivity() {

    private lateinit var containerView: ViewGroup
    private lateinit var buttonContainer: ViewGroup
    private lateinit var skipTextView: TextView
    private lateinit var closeBtn: View
    private lateinit var feedbackBtn: View
    private var unitId: String = ""
    /**
     * Starting value of the countdown. The timer reads it once to set its duration, and each tick
     * then shows and decrements it.
     */
    private var countdownSeconds = 6
    private var interstitialAdImpl: TDInterstitialAdImpl? = null

    private var webView: WebView? = null

    /**
     * Lazy, so the duration is fixed from countdownSeconds when setupViews first starts it. If
     * setupViews never ran, the cancel in onDestroy simply creates an unstarted timer.
     */
    private val countDownTimer by lazy {
        SkipCountDownTimer(this, countdownSeconds * 1000L)
    }

    //just use the static staticInterstitialAdImpl, don't handle the activity close/recreation
    companion object {
        var staticInterstitialAdImpl: TDInterstitialAdImpl? = null

        private fun onFeedbackClicked(
            activity: TDInterstitialImageActivity,
            ad: TDInterstitialAdImpl,
            v: View?
        ) {
            activity.openFeedback(ad)
        }

        private fun onCloseClicked(activity: TDInterstitialImageActivity, view: View?) {
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unitId = intent?.extras?.getString("unit_id", "") ?: ""
        // Copied into an instance field so onDestroy can still report to this ad after the static
        // field is cleared.
        interstitialAdImpl = staticInterstitialAdImpl
        val ad = interstitialAdImpl
        if (ad == null) {
            finish()
            return
        }
        setContentView(R.layout.td_activity_inter_img)
        setupViews(ad)

    }

    private fun setupViews(ad: TDInterstitialAdImpl) {
        containerView = findViewById(R.id.td_container_inter_img)
        buttonContainer = findViewById(R.id.td_container_inter_img_buttons)//keep in top
        skipTextView = findViewById(R.id.td_tv_inter_img_skip)
        feedbackBtn = findViewById(R.id.td_btn_inter_img_feedback)
        feedbackBtn.setOnClickListener { v -> onFeedbackClicked(this, ad, v) }
        closeBtn = findViewById(R.id.td_btn_inter_img_close)
        closeBtn.setOnClickListener { onCloseClicked(this, it) }
        //setup webView
        val webView = ClickableWebView(this)
        webView.setClickCallback {
            ad.adEventListener().onAdClicked()
        }
        containerView.addView(webView)
        //keep buttonContainer in top
        containerView.bringChildToFront(buttonContainer)
        val targetSize = SizeCalculator.computeTargetSize(
            webView.context,
            ad.adData().creativeWidth,
            ad.adData().creativeHeight
        )
        LogUtil.d("${targetSize.width} ${targetSize.height} ${DimensionUtil.pxToDp(webView.context,
            targetSize.width)} ${DimensionUtil.pxToDp(webView.context, targetSize.height)}")
        webView.layoutParams = FrameLayout.LayoutParams(targetSize.width, targetSize.height).apply {
            gravity = Gravity.CENTER
        }
        // The button container gets the same size and centering as the web view, so the skip and
        // close controls sit over the creative's bounds.
        buttonContainer.layoutParams =
            FrameLayout.LayoutParams(targetSize.width, targetSize.height).apply {
            gravity = Gravity.CENTER
        }
        webView.loadDataWithBaseURL(null, ad.adData().adm, "text/html", "utf-8", null)
        this.webView = webView
        //startCountDown
        countDownTimer.start()

        // Reported once the load and the timer have been started, not when the page finishes
        // loading.
        ad.adEventListener().onAdShowed()
    }

    private fun openFeedback(ad: TDInterstitialAdImpl) {
        FeedbackDialog().showFeedback(this, ad.adData())
    }

    private fun releaseWebView() {
        // Blanking the page and detaching the view come before the cleanup calls and destroy
        // below.
        webView?.loadUrl("about:blank")
        val view = webView
        val viewParent = view?.parent
        if (view != null && viewParent != null) {
            (viewParent as ViewGroup).removeView(view)
        }
        webView?.stopLoading()
        webView?.settings?.javaScriptEnabled = false
        webView?.clearHistory()
        // NOTE: clears RAM cache, if you pass true, it will also clear the DISK cache.
        webView?.clearCache(true)
        webView?.removeAllViewsInLayout()
        webView?.removeAllViews()
        webView?.destroy()
        // NULL out the reference so that you don't accidentally use it later.
        webView = null
    }

    override fun onDestroy() {
        releaseWebView()
        countDownTimer.cancel()
        // Dismissal is reported on every destroy of an instance that received an ad.
        interstitialAdImpl?.adEventListener()?.onAdDismissed()

        // Cleared so that a later launch without a new ad finishes immediately instead of reusing
        // this one.
        staticInterstitialAdImpl = null
        super.onDestroy()
    }

    private class SkipCountDownTimer(
        private val activity: TDInterstitialImageActivity,
        millisInFuture: Long,
    ) : CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // The text update is queued on the view's message queue rather than applied inside the
            // tick itself.
            activity.skipTextView.post {
                updateCountdownText(activity)
            }
        }

        override fun onFinish() {
            activity.skipTextView.visibility = View.GONE
            activity.closeBtn.visibility = View.VISIBLE
        }

        private fun updateCountdownText(activity: TDInterstitialImageActivity) {
            // Shows the value first and then decrements it, so with the default start the first
            // tick displays 6, the next 5, and so on.
            activity.skipTextView.text = activity.countdownSeconds.toString()
            activity.countdownSeconds = activity.countdownSeconds - 1
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so it does not finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Disable back button
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
