package com.td.rewardvideo

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import com.td.TestServer
import com.td.core.TDError
import com.td.core.video.VideoTest
import com.td.out.TDRewardItem
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoAd
import com.td.out.TDRewardVideoAdListener
import com.td.out.TDRewardVideoConfig
import com.td.pack.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardVideoTest {
    private val ts = TestServer().file("video.mp4", VideoTest.MP4)
    private val events = mutableListOf<String>()

    @After
    fun tearDown() = ts.stop()

    private fun start(serverCallback: Boolean, vast: String = VideoTest.VAST) {
        // The reward name and number come from this placement config, which is why "reward coin 5"
        // is expected. The isServerCallback flag chooses whether the reward callback POST is made.
        ts.config("""{"configEffectiveDuration":0,"placementList":[{"placementId":"reward","rewardName":"coin",
            "rewardNumber":"5","isServerCallback":$serverCallback}]}""")
            .bid("reward", """{"id":"r1","bidid":"x","price":"1","videoVast":${JSONObject.quote(vast)}}""").start()
        assertNull(ts.initSdk())
    }

    /** Loads and shows an ad (events start afresh); returns the started video activity, playing. */
    private fun show(): ActivityController<TDRewardVideoActivity> {
        // A second playToEnd in the same test starts with an empty event list.
        events.clear()
        val ad = TDRewardVideoAd("reward", TDRewardVideoConfig().setUserId("u1"))
        ad.setListener(object : TDRewardVideoAdListener {
            override fun onAdLoaded(ad: TDRewardVideo) { events += "loaded" }
            override fun onError(error: TDError) { events += "error $error" }
            override fun onAdShowed() { events += "showed" }
            override fun onAdClicked() { events += "clicked" }
            override fun onAdDismissed() { events += "dismissed" }
            override fun onAdShowedFail(error: TDError) { events += "fail $error" }
            override fun onRewardedSuccess(rewardItem: TDRewardItem) { events += "reward ${rewardItem.rewardName} ${rewardItem.rewardNumber}" }
            override fun onRewardedFail() { events += "rewardFail" }
        })
        // Showing before load gives "fail AD_IS_LOADING", the first expected event.
        ad.show()
        ad.load()
        TestServer.waitUntil { TestServer.runStartedService(); "loaded" in events }
        ad.show()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(TDRewardVideoActivity::class.java, intent).setup().windowFocusChanged(true)
    }

    /** Plays to the end (reward outcome), then closes the end card. */
    private fun playToEnd() {
        val controller = show()
        TestServer.waitUntil(idle = false) {
            // Each poll advances the main looper by 100 ms until the video ends and a reward
            // outcome is reported.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
            events.any { it.startsWith("reward") }
        }
        close(controller) { it.findViewById(R.id.td_iv_endcard_close) }
    }

    private fun close(controller: ActivityController<TDRewardVideoActivity>, button: (Activity) -> View) {
        val activity: Activity = controller.get()
        button(activity).performClick()
        assertEquals(true, activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun videoPlaysToItsEndAndGrantsTheStrategyReward() {
        start(serverCallback = false)
        playToEnd()
        assertEquals(listOf("fail AD_IS_LOADING", "loaded", "showed", "reward coin 5", "dismissed"), events)
    }

    @Test
    fun serverCallbackPostsTheRewardAndItsAnswerDecides() {
        start(serverCallback = true)
        playToEnd()
        assertTrue("reward coin 5" in events)
        val post = ts.posts("/sdk/reward/callback").single()
        assertEquals(listOf("u1", "reward", "r1", "coin", "5"),
            listOf("userId", "placementId", "requestId", "rewardName", "rewardNumber").map { post.optString(it) })
        // The server now answers the callback with code 1, so the next play reports rewardFail.
        ts.file("sdk/reward/callback", """{"code":1,"message":"no"}""".toByteArray())
        playToEnd()
        assertEquals(listOf("rewardFail"), events.filter { it.startsWith("reward") })
    }

    @Test
    fun skipEndsTheActivityWithoutReward() {
        // Removing the companion-ads creative leaves no end card, so skip finishes the activity
        // directly.
        start(serverCallback = false, VideoTest.VAST.replace(Regex("<Creative><CompanionAds>.*</Creative>", RegexOption.DOT_MATCHES_ALL), ""))
        val controller = show()
        TestServer.waitUntil { "showed" in events }
        // The click listener is on the parent of the skip text.
        close(controller) { it.findViewById<View>(R.id.td_tv_video_skip).parent as View }
        assertEquals(listOf("fail AD_IS_LOADING", "loaded", "showed", "dismissed"), events)
    }

    @Test
    fun skipBeforeAnEndCardStopsTheVideoWithoutReward() {
        start(serverCallback = false)
        val controller = show()
        TestServer.waitUntil { "showed" in events }
        (controller.get().findViewById<View>(R.id.td_tv_video_skip).parent as View).performClick()
        // With an end card, skip shows the card instead of finishing.
        assertEquals(false, controller.get().isFinishing)
        // the clock passes the video's 4 s under the end card
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6))
        close(controller) { it.findViewById(R.id.td_iv_endcard_close) }
        TestServer.waitUntil { ts.server.received.any { it.path == "/close" } }
        assertEquals(listOf("fail AD_IS_LOADING", "loaded", "showed", "dismissed"), events)
        // The close tracker is hit but complete never is, so a skipped video does not count as
        // completed.
        assertTrue(ts.server.received.none { it.path == "/complete" })
    }
}
