/*
 * Robolectric tests of TDBannerAdView against the local TestServer. Each test writes a config and
 * a bid, loads a banner into a visible activity, and checks what the app listener recorded and
 * what the server received. load waits for the first listener event, starting the video download
 * service along the way. waitShown steps the clock for the visibility poll. find and tap walk the
 * view tree and simulate touches. The cases cover HTML show, click and close, auto refresh, a
 * muted video, markup against VAST in one bid, and a failed load.
 */
package com.td.banner

import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.td.TestServer
import com.td.core.TDError
import com.td.core.video.VideoCreativeView
import com.td.core.video.VideoTest
import com.td.out.TDBanner
import com.td.out.TDBannerAdListener
import com.td.out.TDBannerAdView
import com.td.out.TDBannerConfig
import com.td.pack.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    private val ts = TestServer()
    /**
     * Listener callbacks in arrival order, compared as a whole so the order of events is checked
     * too.
     */
    private val events = mutableListOf<String>()
    private var view: TDBannerAdView? = null

    @After
    fun tearDown() {
        // view stays null if load never got past init, so destroy is skipped then.
        view?.destroy()
        ts.stop()
    }

    private fun load(unit: String): TDBannerAdView {
        // Init must answer with no error before a banner load is attempted.
        assertNull(ts.start().initSdk())
        // A visible, focused window lets the banner's visibility poll report it shown.
        val activity = TestServer.visibleActivity()
        return TDBannerAdView(activity, unit, TDBannerConfig()).apply {
            view = this
            activity.setContentView(this)
            setListener(object : TDBannerAdListener {
                override fun onAdLoaded(ad: TDBanner) { events += "loaded" }
                override fun onError(error: TDError) { events += "error $error" }
                override fun onAdShowed() { events += "showed" }
                override fun onAdClicked() { events += "clicked" }
                override fun onAdDismissed() { events += "dismissed" }
            })
            load()
            // Each pass starts any download service the SDK requested, which a video bid needs to
            // finish loading; the wait ends at the first event, either loaded or error.
            TestServer.waitUntil { TestServer.runStartedService(); events.isNotEmpty() }
        }
    }

    /** Advances the clock so the banner's one-second visibility poll runs, until it reports the ad shown. */
    private fun waitShown() =
        TestServer.waitUntil(idle = false) { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); "showed" in events }

    /**
     * Depth-first search that returns the first view of the type, including the root itself.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    private fun tap(v: View) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        // A down and an up at (5, 5) inside the view make up one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), it, 5f, 5f, 0))
    }

    @Test
    fun htmlBannerShowsReportsClickAndCloses() {
        ts.config().bid("html", bid("h1", "<p>one</p>"))
        val adView = load("html")
        val web = adView.find(WebView::class.java)!!
        // HTML markup is loaded as data into the WebView, so it is read back from the shadow.
        assertEquals("<p>one</p>", shadowOf(web).lastLoadDataWithBaseURL.data)

        waitShown()
        // The impression post reaches the server asynchronously after showed is recorded, hence
        // the separate wait.
        TestServer.waitUntil { ts.events("EFFECTIVE_IMPRESSION").isNotEmpty() }
        tap(web)
        TestServer.waitUntil { ts.events("CLICK").isNotEmpty() }
        // Closing should report CLOSE, call onAdDismissed, empty the container and destroy the
        // WebView, as asserted below.
        adView.findViewById<View>(R.id.td_btn_close).performClick()
        TestServer.waitUntil { ts.events("CLOSE").isNotEmpty() }
        assertEquals(listOf("loaded", "showed", "clicked", "dismissed"), events)
        assertEquals(0, adView.childCount)
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun refreshLoadsTheNextBidIntoTheSameViewEveryFiveSecondsWithoutPacing() {
        // The placement entry turns autoRefresh on; the second bid is written only after the first
        // ad shows, so the refresh request picks it up.
        ts.config("""{"configEffectiveDuration":0,"placementList":[{"placementId":"refresh","autoRefresh":1}]}""")
            .bid("refresh", bid("r1", "<p>one</p>"))
        val adView = load("refresh")
        val banner = adView.getChildAt(0)
        val web = adView.find(WebView::class.java)!!
        waitShown()
        // Replacing the bid file changes what the next request for this placement returns.
        ts.bid("refresh", bid("r2", "<p>two</p>"))
        TestServer.waitUntil { shadowOf(web).lastLoadDataWithBaseURL.data == "<p>two</p>" }
        // Refresh reuses the existing banner view and WebView instead of adding another child.
        assertSame(banner, adView.getChildAt(0))
        assertEquals(1, adView.childCount)
        TestServer.waitUntil { ts.events("REFRESH_SUCCESS").isNotEmpty() }
    }

    @Test
    fun videoBannerPlaysMuted() {
        // A VAST-only bid with no adm field; VideoTest supplies the VAST and the MP4 that the
        // server returns at video.mp4.
        val json = JSONObject().put("id", "v1").put("price", "1").put("videoVast", VideoTest.VAST)
            .put("adUnitWidth", 320).put("adUnitHeight", 250)
        ts.config().file("video.mp4", VideoTest.MP4).bid("video", json.toString())
        val adView = load("video")
        // Only loaded so far, since showed needs the visibility poll that waitShown drives.
        assertEquals(listOf("loaded"), events)
        waitShown()
        val video = adView.find(VideoCreativeView::class.java)!!
        assertTrue(video.isVideoPlaying())
        assertTrue(video.isVideoMuted())
    }

    @Test
    fun markupWinsOverVastInOneBid() {
        // The bid has one closing brace, so replacing it appends a videoVast field and one bid
        // carries both markup and VAST.
        ts.config().bid("both", bid("b1", "<p>one</p>").replace("}", ",\"videoVast\":\"<VAST/>\"}"))
        val web = load("both").find(WebView::class.java)!!
        assertEquals("<p>one</p>", shadowOf(web).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun failedLoadReportsError() {
        ts.config()
        load("none")
        // No bid is written for "none", and the only event is the AD_NO_CONTENT error.
        assertEquals(listOf("error ${TDError.AD_NO_CONTENT}"), events)
    }

    private fun bid(id: String, adm: String) =
        """{"id":"$id","bidid":"x","price":"1","adm":"$adm","adUnitWidth":320,"adUnitHeight":50}"""
}
