/*
 * Runs interstitial ads from bid to screen. loadAndShow serves a bid and inits the SDK, then
 * shows, loads (polling the download service) and shows again. The shared listener records every
 * callback in order in events. The started activity intent is then built with Robolectric. This
 * checks a markup ad's WebView, delayed close, feedback and event order, a VAST-only bid routed to
 * the video activity, and the static load API.
 */
package com.td.interstitial

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.td.TestServer
import com.td.core.TDError
import com.td.core.video.VideoTest
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialAd
import com.td.out.TDInterstitialAdListener
import com.td.out.TDInterstitialConfig
import com.td.out.TDInterstitialLoadListener
import com.td.pack.R
import com.td.rewardvideo.TDRewardVideoActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    /**
     * The VAST video path comes from the MP4 header shared with VideoTest.
     */
    private val ts = TestServer().config().file("video.mp4", VideoTest.MP4)
    private val events = mutableListOf<String>()
    /**
     * Each callback appends a line to events, so a whole lifecycle can be compared as one list.
     */
    private val ad = TDInterstitialAd("inter", TDInterstitialConfig().apply { setAdTimeOut(30) }).apply {
        setListener(object : TDInterstitialAdListener {
            override fun onAdLoaded(ad: TDInterstitial) { events += "loaded" }
            override fun onError(error: TDError) { events += "error $error" }
            override fun onAdShowed() { events += "showed" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdShowedFail(error: TDError) { events += "fail $error" }
        })
    }

    @After
    fun tearDown() = ts.stop()

    private fun loadAndShow(bid: String) {
        ts.bid("inter", bid).start()
        assertNull(ts.initSdk())
        // Showing before any load fails. It is the first entry, "fail AD_IS_LOADING", in the
        // markup test's expected list.
        ad.show()
        ad.load()
        // Runs the started download service on each poll, so a VAST video can be fetched before
        // the load completes.
        TestServer.waitUntil { TestServer.runStartedService(); "loaded" in events }
        // This second show starts the ad's activity, which the tests then build from the next
        // started intent.
        ad.show()
    }

    @Test
    fun markupShowsWithCountdownCloseAndFeedback() {
        loadAndShow(MARKUP)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The intent carries the unit id to the activity.
        assertEquals("inter", intent.getStringExtra("unit_id"))
        val controller = Robolectric.buildActivity(TDInterstitialImageActivity::class.java, intent).setup()
        val activity = controller.get()
        val container = activity.findViewById<ViewGroup>(R.id.td_container_inter_img)
        val web = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<WebView>().single()
        // The bid's adm markup is loaded into the container's only WebView.
        assertEquals("<p>ad</p>", shadowOf(web).lastLoadDataWithBaseURL.data)
        TestServer.waitUntil { ts.events("EFFECTIVE_IMPRESSION").isNotEmpty() }

        val close = activity.findViewById<View>(R.id.td_btn_inter_img_close)
        assertEquals(View.GONE, close.visibility)
        // The close button stays hidden until 6 s of main-looper time have passed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.VISIBLE, close.visibility)

        activity.findViewById<View>(R.id.td_btn_inter_img_feedback).performClick()
        assertNotNull(activity.window.decorView.findViewById(R.id.td_feedback_container))

        close.performClick()
        assertEquals(true, activity.isFinishing)
        controller.pause().stop().destroy()
        // After dismissal the ad can no longer be shown, which adds "fail AD_IS_INVALID".
        ad.show()
        assertEquals(listOf("fail AD_IS_LOADING", "loaded", "showed", "dismissed", "fail AD_IS_INVALID"), events)
    }

    @Test
    fun vastOnlyCreativePlaysInTheVideoActivity() {
        // A bid with only videoVast and no adm opens the reward video activity, not the image one.
        loadAndShow("""{"id":"i2","bidid":"x","price":"1","videoVast":${JSONObject.quote(VideoTest.VAST)}}""")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TDRewardVideoActivity::class.java.name, intent.component!!.className)
        // The activity needs window focus before playback, and with it the showed callback.
        Robolectric.buildActivity(TDRewardVideoActivity::class.java, intent).setup().windowFocusChanged(true)
        TestServer.waitUntil { "showed" in events }
    }

    @Test
    fun legacyLoadGivesAnAdThatShows() {
        ts.bid("inter", MARKUP).start()
        assertNull(ts.initSdk())
        var loaded: TDInterstitial? = null
        // Loading through the static TDInterstitial.load gives an ad whose show opens the image
        // activity.
        TDInterstitial.load("inter", TDInterstitialConfig(), object : TDInterstitialLoadListener {
            override fun onAdLoaded(ad: TDInterstitial) { loaded = ad }
            override fun onError(error: TDError) { events += "error $error" }
        })
        TestServer.waitUntil { loaded != null }
        loaded!!.show()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TDInterstitialImageActivity::class.java.name, intent.component!!.className)
    }

    companion object {
        /**
         * Markup bid with adm "<p>ad</p>" and a 320x480 creative size.
         */
        const val MARKUP = """{"id":"i1","bidid":"x","price":"1","adm":"<p>ad</p>","creativeWidth":320,"creativeHeight":480}"""
    }
}
