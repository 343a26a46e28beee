package com.td

import android.app.Activity
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.td.core.TDConfig
import com.td.core.TDError
import com.td.core.TDSDK
import com.td.core.constants.LoadStatus
import com.td.playercommon.video.TDVideoDownloadService
import com.td.server.AdServer
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The ad-server stand-in on a free loopback port with a data folder written by the test; td.server points every
 * request of the SDK at it. Write data (config, bid, file), start(), initSdk(), read posts(), stop().
 */
class TestServer {
    val dir: File = Files.createTempDirectory("td-server").toFile()
    /**
     * Port 0 lets the system choose a free port, and baseUrl carries the one actually bound.
     */
    val server = AdServer(0, dir)

    /**
     * Parent folders are created, so nested paths such as bid files work. Returns this for
     * chaining.
     */
    fun file(path: String, bytes: ByteArray) = apply { File(dir, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes) }

    /** The init strategy (the "data" of the init answer); the server fills in its own URLs. */
    fun config(json: String = CONFIG) = file("config.json", json.toByteArray())

    /** The bid answered for [placementId]; a plain "price" is sent encrypted. */
    fun bid(placementId: String, json: String) = file("bid/$placementId.json", json.toByteArray())

    fun start() = apply {
        server.start()
        // Set after start, so baseUrl holds the bound port.
        System.setProperty("td.server", server.baseUrl)
    }

    fun stop() {
        server.stop()
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty("td.server")
        dir.deleteRecursively()
    }

    /** Runs a fresh TDSDK.init and waits for its answer: null on success, else the error. */
    fun initSdk(config: TDConfig = TDConfig(appId = 1)): TDError? {
        // Reset to PENDING so each call runs a fresh init instead of reusing an earlier state.
        TDSDK.initState = LoadStatus.PENDING
        var result: Any? = null
        TDSDK.init(RuntimeEnvironment.getApplication(), config, object : TDSDK.InitCallback {
            override fun onSDKInitSuccess() { result = true }
            override fun onSDKInitFail(error: TDError) { result = error }
        })
        // Idling the main looper lets callbacks posted there run.
        waitUntil { result != null }
        // On success the result is true, which is not a TDError, so null is returned.
        return result as? TDError
    }

    /** Bodies of the POSTs received at [path] (e.g. /sdk/event/report), oldest first. */
    fun posts(path: String): List<JSONObject> =
        server.received.filter { it.method == "POST" && it.path == path }.map { JSONObject(it.body) }

    /** The event posts named [eventType]. */
    fun events(eventType: String) = posts("/sdk/event/report").filter { it.optString("eventType") == eventType }

    companion object {
        const val CONFIG = """{"configEffectiveDuration":0,"placementList":[]}"""

        /** A resumed activity with a visible, focused window (Robolectric marks windows visible only when asked to). */
        fun visibleActivity(): Activity {
            // Set only for this build and cleared in finally, so other activities keep the
            // default.
            System.setProperty("robolectric.areWindowsMarkedVisible", "true")
            try {
                return Robolectric.buildActivity(Activity::class.java).setup().windowFocusChanged(true).get()
            } finally {
                System.clearProperty("robolectric.areWindowsMarkedVisible")
            }
        }

        /** Starts the download service as Android would for the intent that the SDK started it with. */
        fun runStartedService() {
            // Returns without doing anything if the SDK started no service.
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService ?: return
            // startId 1, as for a first start.
            Robolectric.buildService(TDVideoDownloadService::class.java, intent).create().startCommand(0, 1)
        }

        /** Idles the main looper (unless ![idle]) until [done] holds; fails after [timeoutMs]. */
        fun waitUntil(timeoutMs: Long = 30_000, idle: Boolean = true, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                if (idle) shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                // The deadline is checked after done(), so a condition met on the last pass still
                // succeeds.
                check(System.currentTimeMillis() < end) { "timed out" }
                // A short sleep gives background threads time between checks.
                Thread.sleep(10)
            }
        }
    }
}
