/*
 * Checks crash reporting. An uncaught exception is written as a JSON report to CrashFileStore and
 * posted to the server at the next init, which then deletes it. A rejected post keeps the file.
 * crash throws on a fresh thread and joins it, so the report exists when the test reads the store.
 * A separate test converts a Bundle with a nested PersistableBundle into a PersistableBundle.
 */
package com.td.crash

import android.os.Bundle
import android.os.PersistableBundle
import com.td.TestServer
import com.td.core.track.TrackSender
import com.td.crash.config.CoreConfigurationBuilder
import com.td.crash.file.CrashFileStore
import com.td.crash.scheduler.SchedulerStarter
import com.td.crash.util.toPersistableBundle
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TDCrashTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = CrashFileStore(app)
    private val ts = TestServer().config()

    @After
    fun tearDown() = ts.stop()

    /**
     * join returns only after the thread has died, and Java runs the uncaught-exception handler on
     * that thread before it ends.
     */
    private fun crash(message: String) = Thread { throw IllegalStateException(message) }.run { start(); join() }

    @Test
    fun uncaughtExceptionIsStoredThenSentAtNextInit() {
        assertNull(ts.start().initSdk())
        crash("orm boom")

        val report = JSONObject(store.listReports().single().readText())
        // Besides the stack trace, the report carries a non-empty hash of it.
        assertTrue(report.getString("STACK_TRACE").contains("IllegalStateException: orm boom"))
        assertTrue(report.getString("STACK_TRACE_HASH").isNotEmpty())
        // The config's app id is stored in the custom data, as the string "1".
        assertEquals("1", report.getJSONObject("CUSTOM_DATA").getString("app_id"))

        // The second init sends the stored report and, once the send succeeds, deletes the file.
        assertNull(ts.initSdk())
        TestServer.waitUntil { store.listReports().isEmpty() }
        val sent = ts.posts("/sdk/crash/report").single()
        assertEquals(report.getString("STACK_TRACE"), sent.getString("STACK_TRACE"))
        assertEquals("1", sent.getJSONObject("CUSTOM_DATA").getString("app_id"))
    }

    @Test
    fun nestedPersistableBundleKeepsItsKey() {
        val nested = PersistableBundle().apply { putInt("a", 1) }
        val bundle = Bundle().apply { putParcelable("nested", nested); putInt("a", 2) }.toPersistableBundle()
        // Both keys are "a", so the nested bundle must stay separate from the top-level value.
        assertEquals(2, bundle.getInt("a"))
        assertEquals(1, bundle.getPersistableBundle("nested")!!.getInt("a"))
    }

    @Test
    fun failedSendKeepsTheReport() {
        // The crash-report endpoint answers with code 1, which counts as a failed send.
        ts.file("sdk/crash/report", """{"code":1,"message":"rejected"}""".toByteArray())
        assertNull(ts.start().initSdk())
        crash("kept boom")

        // Schedules reports by hand through TrackSender's ReportSender, without waiting for
        // another init.
        val config = CoreConfigurationBuilder().addReportSender { TrackSender.ReportSender::class.java }.enable().build()
        SchedulerStarter(app, config).scheduleReports(null)
        assertEquals(1, ts.posts("/sdk/crash/report").size)
        // One post was made, but the rejected report stays in the store.
        assertEquals(1, store.listReports().size)
    }
}
