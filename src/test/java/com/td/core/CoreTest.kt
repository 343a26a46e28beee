/*
 * Drives SDK init and splash loading end to end against TestServer. It checks strategy caching
 * across inits, init failures, bid caching and bid price, and each load error. These include a
 * timeout and a refused second load while one is pending. Load wraps one TDSplashAd whose listener
 * stores its answer for await to poll. The "td.server" system property points later requests at
 * another server. A last test checks TaskQueue ordering, task removal and error reporting.
 */
package com.td.core

import com.td.TestServer
import com.td.common.tools.queue.TaskAction
import com.td.common.tools.queue.TaskQueue
import com.td.core.constants.LoadStatus
import com.td.core.setting.SettingManager
import com.td.out.TDSplash
import com.td.out.TDSplashAd
import com.td.out.TDSplashAdListener
import com.td.out.TDSplashConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val ts = TestServer()

    @After
    fun tearDown() = ts.stop()

    /** Starts a splash load; the listener's answer (a TDSplash or a TDError) lands in [result]. */
    private class Load(unitId: String) {
        // Written from the listener callbacks and read by await's polling, so the write must be
        // visible across threads.
        @Volatile
        var result: Any? = null
        val ad = TDSplashAd(unitId, TDSplashConfig())

        init {
            ad.setListener(object : TDSplashAdListener {
                override fun onAdLoaded(ad: TDSplash) { result = ad }
                override fun onError(error: TDError) { result = error }
                override fun onAdShowed() {}
                override fun onAdDismissed() {}
                override fun onAdClicked() {}
                override fun onAdShowedFail(error: TDError) {}
            })
            // Loading starts in the constructor, so creating a Load already issues the request.
            ad.load()
        }

        // Polls until a callback has set result, for at most timeoutMs, then returns whatever is
        // there.
        fun await(timeoutMs: Long = 30_000): Any? {
            TestServer.waitUntil(timeoutMs) { result != null }
            return result
        }
    }

    private fun bidCount() = ts.server.received.count { it.path == "/sdk/bid" }

    @Test
    fun initSucceedsAndSecondInitUsesCachedStrategy() {
        // configEffectiveDuration 60 keeps the fetched strategy valid, so the second init reuses
        // it and the init endpoint is hit only once.
        ts.config("""{"configEffectiveDuration":60,"placementList":[]}""").start()
        assertNull(ts.initSdk())
        assertNull(ts.initSdk())
        assertEquals(1, ts.server.received.count { it.path == "/sdk/config/init" })
    }

    @Test
    fun strategyDataThatIsNotJsonFailsTheSettingsAtOnce() {
        var failed = false
        SettingManager.SettingInitRequestCallback(object : SettingManager.SettingInitCallback {
            override fun onSettingInitSuccess() {}
            override fun onSettingInitFail() { failed = true }
        }).onRequestSucceed(0, "not json")
        TestServer.waitUntil(5_000) { failed }
    }

    @Test
    fun initFailsWithoutAppIdOrServer() {
        ts.config().start()
        // A TDConfig with no appId fails before any request is made.
        assertEquals(TDError.APP_ID_IS_EMPTY, ts.initSdk(TDConfig()))
        // Points the SDK at a loopback address where no server answers, so the next init fails
        // with NETWORK_ERROR.
        System.setProperty("td.server", "http://127.0.0.1:1")
        assertEquals(TDError.NETWORK_ERROR, ts.initSdk(TDConfig(appId = 1)))
    }

    @Test
    fun loadFromNetworkThenFromCacheWithBidPrice() {
        ts.config().bid("splash1", """{"id":"b1","bidid":"x","imageUrl":"http://img.example/s.png","price":"1.5"}""").start()
        assertNull(ts.initSdk())
        val ad = Load("splash1").await() as TDSplash
        // The bid's price string "1.5" comes back as the Double 1.5.
        assertEquals(1.5, ad.bidPrice, 0.0)
        Load("splash1").await() as TDSplash
        // The second load was answered from the cache, so only one bid request reached the server.
        assertEquals(1, bidCount())
    }

    @Test
    fun loadErrors() {
        ts.config().start()
        // Forcing initState back to PENDING makes the load fail before any request.
        TDSDK.initState = LoadStatus.PENDING
        assertEquals(TDError.SDK_HAS_NOT_BEEN_INITIALIZED, Load("splash2").await())
        assertNull(ts.initSdk())
        assertEquals(TDError.PLACEMENT_ID_IS_EMPTY, Load("").await())
        // no bid file: the server answers 204
        assertEquals(TDError.AD_NO_CONTENT, Load("splash3").await())
        // a server that never answers: the first load times out (8 s), a second one meanwhile is refused
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("td.server", "http://127.0.0.1:${silent.localPort}")
            val first = Load("splash4")
            // The first load is still waiting, so a second load of the same unit is refused at
            // once. The first then gets up to 15 s, enough for the 8 s timeout.
            assertEquals(TDError.AD_IS_LOADING, Load("splash4").await())
            assertEquals(TDError.AD_REQUEST_TIMEOUT, first.await(15_000))
        }
    }

    @Test
    fun taskQueueRunsActionsInOrderAndReportsErrors() {
        val done = mutableListOf<Int>()
        var error: Exception? = null
        // The handler receives any exception an action throws.
        val queue = TaskQueue.create("test").start { e, _ -> error = e }
        // the queue thread is held while a posted action is removed again
        val removed = TaskAction { _, _ -> done.add(3) }
        // sleep keeps the queue thread busy for 200 ms, so the posted action is removed before it
        // can run and 3 never appears.
        queue.sleep(200).postImmediate(removed).removeTask(removed)
        queue.postImmediate { _, _ -> done.add(1) }
        queue.post { _, _ -> done.add(2) }
        queue.postImmediate { _, _ -> throw IllegalStateException("boom") }
        // The throwing action is last, so waiting for its error also waits for the two earlier
        // actions.
        TestServer.waitUntil { error != null }
        assertEquals(listOf(1, 2), done)
        assertEquals("boom", error!!.message)
        // Stops the queue's thread so it does not outlive the test.
        queue.quit()
    }
}
