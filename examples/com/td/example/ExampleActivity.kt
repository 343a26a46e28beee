/*
 * Builds a screen with a vertical column for inline ads and a full-screen splash container stacked
 * over it, then initialises the SDK. Once init succeeds, it starts loading all five ad formats on
 * the main thread. Splash, interstitial and reward video are shown from their own onAdLoaded
 * callbacks. The native ad is rendered when it loads, and its view is appended when rendering
 * succeeds. Every callback passes through log, which writes to logcat and appends the same line to
 * the shared callbacks list, so a harness can check which formats loaded and showed.
 */
package com.td.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.td.core.TDConfig
import com.td.core.TDError
import com.td.core.TDSDK
import com.td.nativead.TDNativeView
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerAdView
import com.td.out.TDBannerConfig
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialAd
import com.td.out.TDInterstitialAdListener
import com.td.out.TDInterstitialConfig
import com.td.out.TDNative
import com.td.out.TDNativeAd
import com.td.out.TDNativeAdListener
import com.td.out.TDNativeConfig
import com.td.out.TDRewardItem
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoAd
import com.td.out.TDRewardVideoAdListener
import com.td.out.TDRewardVideoConfig
import com.td.out.TDSplash
import com.td.out.TDSplashAd
import com.td.out.TDSplashAdListener
import com.td.out.TDSplashConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A host app's screen: initialises the SDK, then loads and shows each format, logging every callback.
 */
class ExampleActivity : Activity() {

    /**
     * Holds the banner view and the native view in the order they are added.
     */
    private lateinit var content: LinearLayout
    private lateinit var splashContainer: FrameLayout
    /**
     * Each ad field is assigned by its load method and kept so that its listener and onDestroy
     * reach the same object.
     */
    private lateinit var nativeAd: TDNativeAd
    private lateinit var splashAd: TDSplashAd
    private lateinit var interstitialAd: TDInterstitialAd
    private lateinit var rewardVideoAd: TDRewardVideoAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The splash covers the whole screen, above the banner and the native ad
        splashContainer = FrameLayout(this)
        // Later children of a FrameLayout draw above earlier ones, so the order of these two
        // addView calls decides which layer is on top.
        setContentView(FrameLayout(this).apply {
            addView(content)
            addView(splashContainer)
        })
        // Only appId is set, so debug stays false, gdpr and coppa stay 0, and ccpa keeps its
        // TDConfig default.
        TDSDK.init(this, TDConfig(appId = 1), object : TDSDK.InitCallback {
            override fun onSDKInitSuccess() {
                log("init", "success")
                // The SDK may answer init on a worker thread
                runOnUiThread {
                    // The banner view is added to content at once, while the native view arrives
                    // only after rendering, so the banner ends up above the native ad in the
                    // column.
                    loadBanner()
                    loadNative()
                    loadSplash()
                    loadInterstitial()
                    loadRewardVideo()
                }
            }

            // On failure nothing is loaded; only the failure line is recorded.
            override fun onSDKInitFail(error: TDError) = log("init", "fail $error")
        })
    }

    private fun loadBanner() {
        // The banner view takes its place in the layout before load is called, so it holds its
        // slot whether or not an ad arrives.
        val bannerView = TDBannerAdView(this, "banner", TDBannerConfig())
        content.addView(bannerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        bannerView.setListener(object : TDBannerAdListener {
            override fun onAdLoaded(ad: TDBanner) = log("banner", "loaded")
            override fun onError(error: TDError) = log("banner", "error $error")
            override fun onAdShowed() = log("banner", "showed")
            override fun onAdClicked() = log("banner", "clicked")
            override fun onAdDismissed() = log("banner", "dismissed")
        })
        bannerView.load()
    }

    private fun loadNative() {
        // Assigned before the listener is built, because the listener calls renderForTemplate on
        // this same field.
        nativeAd = TDNativeAd("native", TDNativeConfig())
        nativeAd.setListener(object : TDNativeAdListener {
            override fun onAdLoaded(ad: TDNative) {
                log("native", "loaded")
                // Rendering uses the activity as its context; the outcome arrives in
                // onRenderSuccess or onRenderFail.
                nativeAd.renderForTemplate(this@ExampleActivity)
            }

            override fun onError(error: TDError) = log("native", "error $error")
            override fun onRenderSuccess(nativeAdView: TDNativeView) {
                log("native", "rendered")
                // Appended after the banner view, at the bottom of the column.
                content.addView(nativeAdView)
            }

            override fun onRenderFail(error: TDError) = log("native", "render fail $error")
            override fun onAdShowed() = log("native", "showed")
            override fun onAdClicked() = log("native", "clicked")
            override fun onAdDismissed() = log("native", "dismissed")
        })
        nativeAd.load()
    }

    private fun loadSplash() {
        splashAd = TDSplashAd("splash", TDSplashConfig())
        splashAd.setListener(object : TDSplashAdListener {
            override fun onAdLoaded(ad: TDSplash) {
                log("splash", "loaded")
                // Shows the splash into the container that sits over the whole content.
                splashAd.show(splashContainer)
            }

            override fun onError(error: TDError) = log("splash", "error $error")
            override fun onAdShowed() = log("splash", "showed")
            override fun onAdShowedFail(error: TDError) = log("splash", "show fail $error")
            override fun onAdClicked() = log("splash", "clicked")
            override fun onAdDismissed() = log("splash", "dismissed")
        })
        splashAd.load()
    }

    private fun loadInterstitial() {
        interstitialAd = TDInterstitialAd("interstitial", TDInterstitialConfig())
        interstitialAd.setListener(object : TDInterstitialAdListener {
            override fun onAdLoaded(ad: TDInterstitial) {
                log("interstitial", "loaded")
                // Shown as soon as it loads, with no extra condition.
                interstitialAd.show()
            }

            override fun onError(error: TDError) = log("interstitial", "error $error")
            override fun onAdShowed() = log("interstitial", "showed")
            override fun onAdShowedFail(error: TDError) = log("interstitial", "show fail $error")
            override fun onAdClicked() = log("interstitial", "clicked")
            override fun onAdDismissed() = log("interstitial", "dismissed")
        })
        interstitialAd.load()
    }

    private fun loadRewardVideo() {
        // The user id travels with the reward video config.
        rewardVideoAd = TDRewardVideoAd("reward", TDRewardVideoConfig().setUserId("user-1"))
        rewardVideoAd.setListener(object : TDRewardVideoAdListener {
            override fun onAdLoaded(ad: TDRewardVideo) {
                log("reward", "loaded")
                rewardVideoAd.show()
            }

            override fun onError(error: TDError) = log("reward", "error $error")
            override fun onAdShowed() = log("reward", "showed")
            override fun onAdShowedFail(error: TDError) = log("reward", "show fail $error")
            override fun onAdClicked() = log("reward", "clicked")
            override fun onAdDismissed() = log("reward", "dismissed")
            // The "reward: rewarded" prefix of this line is what a harness looks for to confirm
            // that the reward was granted.
            override fun onRewardedSuccess(rewardItem: TDRewardItem) =
                log("reward", "rewarded ${rewardItem.rewardName} x ${rewardItem.rewardNumber}")

            override fun onRewardedFail() = log("reward", "reward fail")
        })
        rewardVideoAd.load()
    }

    override fun onDestroy() {
        // Releases the native and splash ads before the activity's own teardown.
        nativeAd.destroy()
        splashAd.destroy()
        super.onDestroy()
    }

    /**
     * Joins the label and message as "label: message", for example "banner: loaded", and writes
     * the identical string to both logcat and the list.
     */
    private fun log(format: String, message: String) {
        Log.i(TAG, "$format: $message")
        // A CopyOnWriteArrayList lets callbacks be appended from any thread while another thread
        // iterates over the list.
        callbacks += "$format: $message"
    }

    companion object {
        const val TAG = "TDExample"

        /** Every callback in order, as the log shows it. */
        val callbacks = CopyOnWriteArrayList<String>()
    }
}
