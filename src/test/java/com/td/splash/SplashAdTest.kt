/*
 * Robolectric tests of the splash ad against a local TestServer that serves one image bid for unit
 * s1. JUnit makes a new instance for each test, so every test gets a fresh ad, container and calls
 * list. The init block puts the container in the visible activity and records listener callbacks
 * before any test runs. show() does the load, ready, show and "showed" steps in that order and
 * returns the splash view. The tests then check the image, the impression, feedback, dismissal by
 * countdown or skip, the click URL, showing before load, and the static load API.
 */
package com.td.splash

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.td.TestServer
import com.td.common.view.BeautifulImageView
import com.td.core.TDError
import com.td.out.TDSplash
import com.td.out.TDSplashAd
import com.td.out.TDSplashAdListener
import com.td.out.TDSplashConfig
import com.td.out.TDSplashLoadListener
import com.td.pack.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    private val ts = TestServer().config()
        .file("ad.png", java.io.File("src/test/data/ad.png").readBytes())
        .bid("s1", """{"id":"sb","bidid":"x","price":"1","imageUrl":"http://cdn.example/ad.png",
            "clickUrl":"http://click.example/s","imptrackers":["http://t.example/imp"]}""")
        .start()
    /**
     * Listener callbacks in order, errors with their TDError; showBeforeLoadFails compares the
     * whole list.
     */
    private val calls = mutableListOf<String>()
    private val ad = TDSplashAd("s1", TDSplashConfig())
    private val container = FrameLayout(TestServer.visibleActivity())

    init {
        (container.context as Activity).setContentView(container)
        ad.setListener(object : TDSplashAdListener {
            override fun onAdLoaded(ad: TDSplash) { calls += "loaded" }
            override fun onError(error: TDError) { calls += "error $error" }
            override fun onAdShowed() { calls += "showed" }
            override fun onAdDismissed() { calls += "dismissed" }
            override fun onAdClicked() { calls += "clicked" }
            override fun onAdShowedFail(error: TDError) { calls += "showFail $error" }
        })
    }

    @After
    fun stop() = ts.stop()

    /**
     * show must come after isReady; calling it earlier gives showFail, as showBeforeLoadFails
     * checks.
     */
    private fun show(): TDSplashView {
        assertNull(ts.initSdk())
        ad.load()
        TestServer.waitUntil { ad.isReady() }
        ad.show(container)
        TestServer.waitUntil { "showed" in calls }
        // The splash is expected to be the container's first child.
        return container.getChildAt(0) as TDSplashView
    }

    /**
     * Advances the main looper by seven seconds so that timers posted there fire, then counts the
     * dismissals; the tests expect exactly one.
     */
    private fun dismissedAfterCountdown(): Int {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        return calls.count { it == "dismissed" }
    }

    @Test
    fun showPutsSplashWithImageInContainerAndFeedbackOpens() {
        val view = show()
        val image = view.findViewById<BeautifulImageView>(R.id.td_iv_splash_main)
        // The second child of BeautifulImageView is the ImageView that gets the downloaded bitmap.
        TestServer.waitUntil { (image.getChildAt(1) as ImageView).drawable != null && ts.server.received.any { it.path == "/imp" } &&
            ts.events("EFFECTIVE_IMPRESSION").isNotEmpty() }
        assertEquals(1, ts.events("EFFECTIVE_IMPRESSION").size)
        // Tapping feedback must put a view with td_feedback_container into the activity.
        view.findViewById<android.view.View>(R.id.td_btn_splash_feedback).performClick()
        assertTrue((container.context as Activity).findViewById<android.view.View>(R.id.td_feedback_container) != null)
    }

    @Test
    fun countdownEndDismissesOnce() {
        show()
        assertEquals(1, dismissedAfterCountdown())
    }

    @Test
    fun skipDismissesOnce() {
        val skip = show().findViewById<android.view.View>(R.id.td_tv_video_skip)
        skip.performClick()
        // A second skip tap must not dismiss again.
        skip.performClick()
        assertEquals(1, dismissedAfterCountdown())
    }

    @Test
    fun clickOpensClickUrl() {
        // Tapping the main image reports a click and opens the bid's clickUrl.
        show().findViewById<BeautifulImageView>(R.id.td_iv_splash_main).performClick()
        assertTrue("clicked" in calls)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("http://click.example/s", intent.dataString)
    }

    @Test
    fun showBeforeLoadFails() {
        ad.show(container)
        assertEquals(listOf("showFail ${TDError.AD_IS_LOADING}"), calls)
        // A failed show adds nothing to the container.
        assertEquals(0, container.childCount)
    }

    @Test
    fun legacyLoadDeliversSplash() {
        assertNull(ts.initSdk())
        var splash: TDSplash? = null
        // Static load path: the listener gets a TDSplash whose adView is the splash view.
        TDSplash.load("s1", TDSplashConfig(), object : TDSplashLoadListener {
            override fun onAdLoaded(ad: TDSplash) { splash = ad }
            override fun onError(error: TDError) { calls += "error $error" }
        })
        TestServer.waitUntil { splash != null }
        assertTrue(splash!!.adView is TDSplashView)
    }
}
