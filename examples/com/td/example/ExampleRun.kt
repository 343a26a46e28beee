package com.td.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.td.playercommon.video.TDVideoDownloadService
import com.td.server.AdServer
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Runs ExampleActivity under Robolectric (the host) against the ad-server stand-in with examples/data, playing the
 * host's part: it starts the services and activities that the SDK asks for and lets the main looper's clock run.
 * Prints each callback and what the server recorded.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    /**
     * These must match the format prefixes that ExampleActivity logs.
     */
    private val formats = listOf("banner", "native", "splash", "interstitial", "reward")

    @Test
    fun run() {
        // The property is set before the activity starts, so it is already in place when the
        // activity inits the SDK.
        val server = AdServer(0, File("examples/data")).start()
        System.setProperty("td.server", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        show(ExampleActivity::class.java, null)
        // A 90-second cap on real time, so the loop ends even if a callback never comes.
        val end = System.currentTimeMillis() + 90_000
        while (!done() && System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 200 ms of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(app).nextStartedService?.let {
                // Robolectric only records service starts, so the run creates the service and
                // delivers one start command itself.
                Robolectric.buildService(TDVideoDownloadService::class.java, it).create().startCommand(0, 1)
            }
            shadowOf(app).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST")
                val activity = Class.forName(it.component!!.className) as Class<Activity>
                show(activity, it)
            }
            // Real sleep gives threads off the main looper time to make progress.
            Thread.sleep(20)
        }
        println("== callbacks")
        ExampleActivity.callbacks.forEach { println(it) }
        println("== the ad server received")
        server.received.forEach {
            // A body that is not JSON prints an empty event type instead of failing the run.
            val event = runCatching { JSONObject(it.body).optString("eventType") }.getOrDefault("")
            println("${it.method} ${it.path} $event")
        }
        // The server is stopped before the assertion, so a failed run still stops it.
        server.stop()
        assertTrue("every format loaded and showed, and the reward was granted", done())
    }

    /** Robolectric marks windows visible only when asked to: the host shows a started activity and gives it focus. */
    private fun <T : Activity> show(activity: Class<T>, intent: Intent?) {
        // The property is set only around this build, so only this activity gets visible windows.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        Robolectric.buildActivity(activity, intent).setup().windowFocusChanged(true)
        System.clearProperty("robolectric.areWindowsMarkedVisible")
    }

    /**
     * Done means each format logged both loaded and showed, and the reward was granted.
     */
    private fun done() = formats.all { "$it: loaded" in ExampleActivity.callbacks && "$it: showed" in ExampleActivity.callbacks } &&
        ExampleActivity.callbacks.any { it.startsWith("reward: rewarded") }
}
