/*
 * Robolectric tests that load native ads from a local TestServer and check what the SDK renders
 * and reports. The server holds one image bid for unit n1, one VAST video bid for v1, and the
 * image and video files. Each test builds a TDNativeAd whose listener stores the loaded ad and
 * rendered view in fields and appends every other callback to calls. The tests then render a
 * template or bind their own views, attach them to the visible activity, and idle the main looper
 * until "showed" is recorded.
 */
package com.td.nativead

import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.td.TestServer
import com.td.core.TDError
import com.td.out.TDNative
import com.td.out.TDNativeAd
import com.td.out.TDNativeAdListener
import com.td.out.TDNativeConfig
import com.td.pack.R
import com.td.core.video.VideoTest
import org.json.JSONObject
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
class NativeAdTest {
    /**
     * JSONObject.quote turns the VAST text into a JSON string literal, so its quotes and line
     * breaks do not break the bid's JSON.
     */
    private val ts = TestServer().config()
        .file("ad.png", java.io.File("src/test/data/ad.png").readBytes()).file("video.mp4", VideoTest.MP4)
        .bid("n1", """{"id":"nb","bidid":"x","price":"1","title":"T","description":"D","ctaText":"GO",
            "iconUrl":"http://cdn.example/ad.png","imageUrl":"http://cdn.example/ad.png","imageWidth":16,"imageHeight":16,
            "clickUrl":"http://click.example/n","imptrackers":["http://t.example/imp"]}""")
        .bid("v1", """{"id":"vb","bidid":"x","price":"1","title":"V","videoVast":${JSONObject.quote(VideoTest.VAST)}}""")
        .start()
    /**
     * Callbacks in arrival order, errors with their TDError; renderBeforeLoadFails compares the
     * whole list, so an extra callback fails it.
     */
    private val calls = mutableListOf<String>()
    /**
     * Set only by onAdLoaded and polled by load, so it stays null until a bid has loaded.
     */
    private var loaded: TDNative? = null
    private var view: TDNativeView? = null
    private val activity = TestServer.visibleActivity()

    /**
     * Builds the ad without loading it; renderBeforeLoadFails relies on that.
     */
    private fun ad(unitId: String, type: TDNativeConfig.NativeType) =
        TDNativeAd(unitId, TDNativeConfig().setNativeType(type)).apply {
            setListener(object : TDNativeAdListener {
                override fun onAdLoaded(ad: TDNative) { loaded = ad }
                override fun onError(error: TDError) { calls += "error $error" }
                override fun onRenderSuccess(nativeAdView: TDNativeView) { view = nativeAdView }
                override fun onRenderFail(error: TDError) { calls += "renderFail $error" }
                override fun onAdShowed() { calls += "showed" }
                override fun onAdDismissed() { calls += "dismissed" }
                override fun onAdClicked() { calls += "clicked" }
            })
        }

    /**
     * initSdk must return null here, and each poll runs TestServer.runStartedService before
     * checking whether onAdLoaded has fired.
     */
    private fun load(unitId: String, type: TDNativeConfig.NativeType = TDNativeConfig.NativeType.TEMPLATE_RENDERING): TDNativeAd {
        assertNull(ts.initSdk())
        val ad = ad(unitId, type)
        ad.load()
        TestServer.waitUntil { TestServer.runStartedService(); loaded != null }
        return ad
    }

    /**
     * Each poll moves the main looper on by one second, so posted work such as the bitmap set by
     * the image loader can run.
     */
    private fun waitShown() = TestServer.waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        "showed" in calls
    }

    @After
    fun stop() = ts.stop()

    @Test
    fun templateShowsBeanAndReportsShowAndClick() {
        val ad = load("n1")
        ad.renderForTemplate(activity)
        TestServer.waitUntil { view != null }
        val v = view!!
        assertEquals("T", v.findViewById<TextView>(R.id.td_tv_title_native_template).text.toString())
        assertEquals("D", v.findViewById<TextView>(R.id.td_tv_desc_native_template).text.toString())
        assertEquals("GO", v.findViewById<TextView>(R.id.td_btn_cta_native_template).text.toString())
        activity.setContentView(v)
        // The icon arrives from a background download posted back to the main looper, so it is
        // polled rather than asserted.
        TestServer.waitUntil { v.findViewById<ImageView>(R.id.td_iv_icon_native_template).drawable != null }
        waitShown()
        TestServer.waitUntil { ts.server.received.any { it.path == "/imp" } && ts.events("EFFECTIVE_IMPRESSION").isNotEmpty() }
        // Exactly one event after waiting: the effective impression must not be reported twice.
        assertEquals(1, ts.events("EFFECTIVE_IMPRESSION").size)

        v.getChildAt(0).performClick()
        assertTrue("clicked" in calls)
        // The click opens an activity whose data is the bid's clickUrl.
        assertEquals("http://click.example/n", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    @Test
    fun selfRenderingBindsGivenViews() {
        val ad = load("n1", TDNativeConfig.NativeType.SELF_RENDERING)
        val title = TextView(activity).apply { text = loaded!!.title }
        val media = loaded!!.getMediaView(activity)
        val logo = loaded!!.getAdLogoView(activity)
        val dislike = TextView(activity)
        val container = LinearLayout(activity).apply {
            listOf(title, media, logo, dislike).forEach { addView(it, FrameLayout.LayoutParams(100, 100)) }
        }
        activity.setContentView(container)
        // Title, media and logo are the clickable views and dislike is passed apart; the call must
        // return true before clicks are counted.
        assertTrue(ad.bindViewsForInteraction(container, listOf(title, media, logo), dislike))
        waitShown()
        title.performClick()
        assertTrue("clicked" in calls)
    }

    @Test
    fun renderBeforeLoadFails() {
        ad("n1", TDNativeConfig.NativeType.TEMPLATE_RENDERING).renderForTemplate(activity)
        // Rendering with no load reports only renderFail with AD_IS_LOADING.
        assertEquals(listOf("renderFail ${TDError.AD_IS_LOADING}"), calls)
    }

    @Test
    fun videoMediaViewPlays() {
        load("v1", TDNativeConfig.NativeType.SELF_RENDERING)
        val media = loaded!!.getMediaView(activity)
        activity.setContentView(media)
        val controller = media.mediaContent.videoController
        assertTrue(media.mediaContent.hasVideoContent())
        // Playback starts only after the media view is attached as content.
        TestServer.waitUntil { controller.isVideoPlaying() }
        // Idling the main looper lets playback run to its end, which shows up as a VIDEO_END event
        // on the server.
        TestServer.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            ts.events("VIDEO_END").isNotEmpty()
        }
    }
}
