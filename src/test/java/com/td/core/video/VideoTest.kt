/*
 * Covers VAST handling for video ads. It parses a VAST 3.0 sample into its linear, tracking, icon
 * and companion parts, and rejects broken or videoless XML. Its video is downloaded once and then
 * found in the cache, and VideoCreativeView plays to the end, fires its quartile trackings and
 * attaches the end card. It also checks release, focus changes without autoplay, and how a failed
 * download preparation reaches every waiting caller. The hand-built MP4 header and the VAST sample
 * are shared with InterstitialTest.
 */
package com.td.core.video

import android.app.Activity
import android.net.Uri
import android.os.Looper.getMainLooper
import com.td.TestServer
import com.td.core.TDError
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.core.vast.VastAd
import com.td.core.video.component.VideoComponent
import com.td.core.video.component.VideoComponentFactory
import com.td.core.video.event.VideoEventListener
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoConfig
import com.td.out.TDRewardVideoLoadListener
import com.td.out.VideoListener
import com.td.playercommon.exoplayer2.offline.ProgressiveDownloadHelper
import com.td.playercommon.video.TDVideoDownloadService
import com.td.playercommon.video.VideoDownloadHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.nio.ByteBuffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val ts = TestServer().config()

    @After
    fun tearDown() = ts.stop()

    @Test
    fun parsesVastAndRejectsMalformedOrVideoless() {
        // Parsing is asynchronous. parse waits for it and returns null on failure.
        val vast = parse(VAST)!!
        val linear = vast.linear!!
        // the progressive MP4 wins over the streaming file listed first
        assertEquals("http://cdn.example/video.mp4", linear.videoUrl)
        // Size comes from the chosen MediaFile's attributes, and 00:00:04 gives 4 seconds.
        assertEquals(listOf(320, 240, 4), listOf(linear.width, linear.height, linear.durationSeconds()))
        // Keys 0 to 4 are start, the three quartiles and complete. The progress tracking at 3.5 s
        // of a 4 s video (0.875) sits with the third quartile under key 3.
        assertEquals(
            mapOf(0 to t("start"), 1 to t("q1"), 2 to t("mid"), 3 to t("q3", "p"), 4 to t("complete")),
            linear.progressTrackings()
        )
        // close and closeLinear are merged into one list.
        assertEquals(t("close", "closeLinear"), linear.closeTrackings())
        assertEquals(t("pause"), linear.pauseTrackings())
        assertEquals("http://ad.example/land" to t("click"), linear.clickThrough to linear.clickTrackings())
        assertEquals(t("imp"), vast.impressionTrackings())
        val end = vast.companions.single()
        assertEquals(listOf("http://cdn.example/end.png", "http://ad.example/end"), listOf(end.imageUrl, end.clickThrough))
        assertEquals(t("endview"), end.impressionUrls)
        val icon = linear.banners.single()
        assertEquals(listOf("http://cdn.example/icon.png", "http://ad.example/icon"), listOf(icon.imageUrl, icon.clickThrough))
        assertEquals(t("iconclick") to t("iconview"), icon.clickTracking to icon.impressionUrls)

        // Truncated XML yields null instead of a partial ad.
        assertNull(parse("<VAST><Ad><InLine><AdTitle>"))
        // Removing MediaFiles leaves no video, so the ad is rejected.
        assertNull(parse(VAST.replace(Regex("<MediaFiles>.*</MediaFiles>", RegexOption.DOT_MATCHES_ALL), "")))
    }

    @Test
    fun vastLoadDownloadsTheVideoOnceThenFindsItCached() {
        val vast = VAST.replace("video.mp4", "cached.mp4")
        // The VAST is embedded in the bid JSON as a quoted string under videoVast. The video is
        // served as cached.mp4, so its requests can be counted separately.
        ts.file("cached.mp4", MP4).bid("reward", """{"id":"b1","bidid":"x","price":"1","videoVast":${JSONObject.quote(vast)}}""").start()
        assertNull(ts.initSdk())
        val uri = Uri.parse("http://cdn.example/cached.mp4")
        // Nothing is cached before the first load.
        assertFalse(VideoDownloadHelper.isCached(RuntimeEnvironment.getApplication(), uri))
        repeat(2) {
            var result: Any? = null
            TDRewardVideo.load("reward", TDRewardVideoConfig(), object : TDRewardVideoLoadListener {
                override fun onAdLoaded(ad: TDRewardVideo) { result = ad }
                override fun onError(error: TDError) { result = error }
            })
            // runStartedService runs the download service started by the load. Without it the
            // video would never be fetched and the load would not finish.
            TestServer.waitUntil { TestServer.runStartedService(); result != null }
            assertTrue("$result", result is TDRewardVideo)
            assertTrue(VideoDownloadHelper.isCached(RuntimeEnvironment.getApplication(), uri))
        }
        // Both loads succeed, yet the file was requested once: the second found it cached.
        assertEquals(1, ts.server.received.count { it.path == "/cached.mp4" })
    }

    @Test
    fun videoPlaysToTheEndFiringTrackingsAndShowsItsEndCard() {
        ts.file("video.mp4", MP4).start()
        assertNull(ts.initSdk())
        val vast = parse(VAST)!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ended = false
        val view = VideoCreativeView(
            activity, VideoCreativeView.Options(TDRewardVideoBean(), vast, vast.linear!!, true, true, true, false),
            object : VideoEventListener {
                override fun onVideoEnd(view: VideoCreativeView) { ended = true }
            })
        var endCard: VideoComponent? = null
        // Captures the card the factory builds so the test can check where it ends up.
        view.setupEndCard { VideoComponentFactory.create(it, {}, {}).also { card -> endCard = card } }
        var startedMuted: Boolean? = null
        view.setVideoEventListener(object : VideoListener {
            override fun onVideoStart(isMuted: Boolean) { startedMuted = isMuted }
        })
        activity.setContentView(view)
        // Playback starts within replay, so the start callback has already reported muted.
        view.replay()
        assertEquals(true, startedMuted)
        // With idle = false, each poll advances the main looper by 100 ms, moving the player along
        // until onVideoEnd fires.
        TestServer.waitUntil(idle = false) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); ended }
        val fired = listOf("start", "q1", "mid", "q3", "complete")
        // Tracking requests are sent asynchronously, so the test waits until every quartile URL's
        // path has reached the server.
        TestServer.waitUntil { fired.all { path -> ts.server.received.any { it.path == "/$path" } } }
        // After the end, the end card's view is a child of the creative view.
        assertSame(view, endCard!!.view.parent)
        view.release()
    }

    @Test
    fun releaseBeforeTheEndLeavesTheUnshownWebEndCardAlone() {
        ts.file("video.mp4", MP4).start()
        // Replacing the static companion image with an HTMLResource gives the ad a web end card.
        val html = VAST.replace(Regex("<StaticResource creativeType.*?</StaticResource>"), "<HTMLResource><![CDATA[<p>end</p>]]></HTMLResource>")
        val vast = parse(html)!!
        val view = VideoCreativeView(
            Robolectric.buildActivity(Activity::class.java).setup().get(),
            VideoCreativeView.Options(TDRewardVideoBean(), vast, vast.linear!!, true, true, true, false),
            object : VideoEventListener {})
        var endCard: VideoComponent? = null
        view.setupEndCard { VideoComponentFactory.create(it, {}, {}).also { card -> endCard = card } }
        view.release()
        // The video never ended, so the web card was never attached, and release leaves it so.
        assertFalse(endCard!!.isAttached)
    }

    @Test
    fun withoutAutoplayRegainingFocusLeavesTheVideoUnstarted() {
        ts.file("video.mp4", MP4).start()
        val vast = parse(VAST)!!
        // The window has focus before the view is added.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().windowFocusChanged(true)
        val view = VideoCreativeView(
            activity.get(), VideoCreativeView.Options(TDRewardVideoBean(), vast, vast.linear!!, true, true, true, false),
            object : VideoEventListener {})
        activity.get().setContentView(view)
        // The window loses focus, then gets it back.
        activity.windowFocusChanged(false).windowFocusChanged(true)
        // After focus returns, the video is still paused, because autoplay is off in these
        // options.
        assertTrue(view.isVideoPaused())
        view.release()
    }

    @Test
    fun failedPreparationFailsEveryCallerOfTheUri() {
        val app = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("http://cdn.example/unprepared.mp4")
        val failed = mutableListOf<Int>()
        // Two callers register download callbacks for the same URI, and each records its number
        // when it fails.
        val callers = (1..2).map { n ->
            object : TDVideoDownloadService.DownloadCallback {
                override fun onDownloadSuccess() {}
                override fun onDownloadFailed(e: Throwable) { failed += n }
            }.also { TDVideoDownloadService.download(app, uri, it) }
        }
        // The preparation error is delivered through a callback built for the first caller only,
        // yet both callers fail.
        TDVideoDownloadService.Companion.PrepareCallback(ProgressiveDownloadHelper(uri), uri, app, callers[0]).onPrepareError(null, IOException("gone"))
        assertEquals(listOf(1, 2), failed)
        // The URI's listener entry is cleared after the failure.
        assertNull(TDVideoDownloadService.getDownloadListeners()[uri])
    }

    private fun parse(xml: String): VastAd? {
        var result: Any? = null
        // A null result is stored as Unit so the wait can end. The as? cast then turns Unit into
        // null.
        VastAd.parseFromXmlAsync(xml) { result = it ?: Unit }
        TestServer.waitUntil { result != null }
        return result as? VastAd
    }

    companion object {
        /**
         * Builds the tracking URLs used in VAST, one per path.
         */
        private fun t(vararg paths: String) = paths.map { "http://t.example/$it" }

        /**
         * Writes an MP4 box: a big-endian size that counts its own 8 header bytes, the 4-byte
         * type, then the concatenated parts. For example, ftyp with "isom" and ints(0) has an
         * 8-byte body, so its size is 16.
         */
        private fun box(type: String, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { all, part -> all + part }
            return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
        }

        /**
         * Encodes each value as a 4-byte big-endian int.
         */
        private fun ints(vararg values: Int) = ByteBuffer.allocate(4 * values.size).apply { values.forEach { putInt(it) } }.array()

        /** A 4 s 320x240 MP4 header: ftyp, moov/mvhd (timescale 1000), moov/trak/tkhd. */
        val MP4 = box("ftyp", "isom".toByteArray(), ints(0)) + box(
            "moov", box("mvhd", ints(0, 0, 0, 1000, 4000), ByteArray(80)),
            box("trak", box("tkhd", ByteArray(76), ints(320 shl 16, 240 shl 16)))
        )

        /**
         * The progressive file is listed second, after a streaming one. The sample also has a
         * progress offset, an icon with click and view trackings, and an image companion with a
         * creativeView tracking.
         */
        val VAST = """<VAST version="3.0"><Ad><InLine><AdTitle>Title</AdTitle><Description>Desc</Description>
<Impression><![CDATA[http://t.example/imp]]></Impression><Creatives><Creative><Linear><Duration>00:00:04</Duration>
<TrackingEvents><Tracking event="start">http://t.example/start</Tracking>
<Tracking event="firstQuartile">http://t.example/q1</Tracking><Tracking event="midpoint">http://t.example/mid</Tracking>
<Tracking event="thirdQuartile">http://t.example/q3</Tracking><Tracking event="complete">http://t.example/complete</Tracking>
<Tracking event="progress" offset="00:00:03.500">http://t.example/p</Tracking><Tracking event="pause">http://t.example/pause</Tracking>
<Tracking event="close">http://t.example/close</Tracking><Tracking event="closeLinear">http://t.example/closeLinear</Tracking>
</TrackingEvents><VideoClicks><ClickThrough>http://ad.example/land</ClickThrough>
<ClickTracking>http://t.example/click</ClickTracking></VideoClicks><MediaFiles>
<MediaFile delivery="streaming" type="application/x-mpegURL" width="640" height="480">http://cdn.example/stream.m3u8</MediaFile>
<MediaFile delivery="progressive" type="video/mp4" width="320" height="240">http://cdn.example/video.mp4</MediaFile>
</MediaFiles><Icons><Icon><StaticResource>http://cdn.example/icon.png</StaticResource><IconClicks>
<IconClickThrough>http://ad.example/icon</IconClickThrough><IconClickTracking>http://t.example/iconclick</IconClickTracking>
</IconClicks><IconViewTracking>http://t.example/iconview</IconViewTracking></Icon></Icons></Linear></Creative>
<Creative><CompanionAds><Companion><StaticResource creativeType="image/png">http://cdn.example/end.png</StaticResource>
<TrackingEvents><Tracking event="creativeView">http://t.example/endview</Tracking></TrackingEvents>
<CompanionClickThrough>http://ad.example/end</CompanionClickThrough></Companion></CompanionAds></Creative>
</Creatives></InLine></Ad></VAST>"""
    }
}
