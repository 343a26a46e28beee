/*
 * Checks the HTTP layer through TDHttpHelper and the SDK's requests to TestServer. Init and bid
 * posts carry the expected fields, and the bid body reaches the callback unwrapped with a price
 * that decrypts. Non-zero codes and non-200 answers reach onCodeError. The feedback dialog posts
 * only the ticked complaint, and a cancelled call reports nothing. Answer records which
 * JsonResponseCallback method fired, so the tests can poll its done flag.
 */
package com.td.core.http

import android.app.Activity
import android.os.Looper
import android.view.View
import com.td.TestServer
import com.td.TestServer.Companion.waitUntil
import com.td.common.nohttp.rest.Response
import com.td.common.utils.RsaDecryptor
import com.td.common.view.FeedbackDialog
import com.td.common.view.TDFeedbackItemView
import com.td.core.TDError
import com.td.core.cache.entity.TDInterstitialBean
import com.td.core.setting.SettingManager
import com.td.core.utils.showFeedback
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialAd
import com.td.out.TDInterstitialAdListener
import com.td.out.TDInterstitialConfig
import com.td.pack.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    private val ts = TestServer()

    @After
    fun tearDown() = ts.stop()

    private class Answer : JsonResponseCallback() {
        @Volatile var data: String? = null
        @Volatile var codeError: Response<String>? = null
        @Volatile var failed = false
        // True once any of the three callbacks has run.
        val done get() = data != null || codeError != null || failed
        override fun onRequestSucceed(what: Int, data: String) { this.data = data }
        override fun onCodeError(what: Int, response: Response<String>?) { codeError = response }
        override fun onRequestFailed(what: Int, response: Response<String>?) { failed = true }
    }

    /**
     * Only valid after a successful init: the strategy is null before, and !! would then throw.
     */
    private fun bidUrl() = SettingManager.getInitStrategy()!!.bidUrl

    @Test
    fun initAndBidRoundTrip() {
        ts.config().bid("unit1", BID).start()
        assertNull(ts.initSdk())
        // The single init post carries applicationId 1, which the test config supplies.
        assertEquals(1, ts.posts("/sdk/config/init").single().getInt("applicationId"))

        var loaded: TDInterstitial? = null
        val ad = TDInterstitialAd("unit1", TDInterstitialConfig())
        ad.setListener(object : TDInterstitialAdListener {
            override fun onAdLoaded(ad: TDInterstitial) { loaded = ad }
            // Any load error fails the test right away.
            override fun onError(error: TDError) = throw AssertionError(error.toString())
            override fun onAdShowedFail(error: TDError) {}
            override fun onAdShowed() {}
            override fun onAdDismissed() {}
            override fun onAdClicked() {}
        })
        ad.load()
        waitUntil { loaded != null }
        assertEquals("unit1", ts.posts("/sdk/bid").single().getString("placementId"))
        // The bid body is not an envelope: it reaches the parser whole, its price decrypts.
        val bid = Answer().also { TDHttpHelper.postJson(bidUrl(), mapOf("placementId" to "unit1"), it) }
        waitUntil { bid.done }
        val body = JSONObject(bid.data!!)
        assertEquals("<p>ad</p>", body.getString("adm"))
        // The price is served as ciphertext, and decrypting it gives back the bid's "1.5".
        assertEquals("1.5", RsaDecryptor().decrypt(body.getString("price")))

        // The load's events carry the bean's fields.
        waitUntil { ts.events("LOAD_SUCCESS").isNotEmpty() }
        val event = ts.events("LOAD_SUCCESS").single()
        assertEquals("unit1", event.getString("placementId"))
        assertEquals("ad1", event.getString("requestId"))
        // The event carries the price exactly as served, still encrypted.
        assertEquals(body.getString("price"), event.getString("price"))
        assertEquals("r9", event.getString("rs"))
        assertEquals(1, event.getInt("applicationId"))
    }

    @Test
    fun nonZeroCodeAndNon200ReachOnCodeError() {
        // With no config file, the init answer has a non-zero code, so init reports NETWORK_ERROR.
        ts.start()  // no config: {"code":1}
        assertEquals(TDError.NETWORK_ERROR, ts.initSdk())
        // No bid is registered for "none", so the server answers 204, which the helper sends to
        // onCodeError.
        val noBid = Answer().also { TDHttpHelper.postJson("https://ads.example/sdk/bid", mapOf("placementId" to "none"), it) }
        waitUntil { noBid.done }
        assertEquals(204, noBid.codeError!!.responseCode())
    }

    @Test
    fun feedbackSubmitPostsCheckedComplaint() {
        ts.config().start()
        assertNull(ts.initSdk())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Parsing BID gives the bean requestId "ad1", which the report must carry.
        val bean = TDInterstitialBean().apply { parseFromJson("unit1", BID) }
        // a second show on the same dialog replaces the first overlay
        FeedbackDialog().apply { showFeedback(activity, bean); showFeedback(activity, bean) }
        activity.findViewById<View>(R.id.td_item_feedback_misleading).performClick()
        // Submitting removes the overlay, so the submit button can no longer be found.
        activity.findViewById<View>(R.id.td_btn_feedback_submit).performClick()
        assertNull(activity.findViewById(R.id.td_btn_feedback_submit))
        // an item built in code has its views too
        assertTrue(TDFeedbackItemView(activity).apply { setChecked(true) }.getIsChecked())
        waitUntil { ts.posts("/sdk/feedBack/report").isNotEmpty() }
        val post = ts.posts("/sdk/feedBack/report").single()
        assertTrue(post.getBoolean("misleading"))
        // Only the ticked "misleading" item is true in the report.
        assertFalse(post.getBoolean("notPlaying") || post.getBoolean("soundProblems") || post.getBoolean("fraud"))
        assertEquals("unit1", post.getString("placementId"))
        assertEquals("ad1", post.getString("requestId"))
    }

    @Test
    fun canceledRequestCallsNothingBack() {
        ts.start()
        val answer = Answer()
        val call = TDHttpHelper.postJson("https://ads.example/sdk/event/report", mapOf("eventType" to "X"), answer, RuntimeEnvironment.getApplication())
        // idle = false keeps the main looper from being drained while waiting, so the answer stays
        // queued until the call is cancelled.
        waitUntil(idle = false) { ts.server.received.isNotEmpty() }
        call.cancel()
        // The answer (or the failure the cancel causes) is posted to the main looper, then dropped.
        waitUntil(idle = false) { !shadowOf(Looper.getMainLooper()).isIdle }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(answer.done)
    }

    private companion object {
        /**
         * Shared bid body with markup "<p>ad</p>", plaintext price "1.5", requestId "ad1" and rs
         * "r9".
         */
        const val BID = """{"id":"ad1","bidid":"b1","adm":"<p>ad</p>","price":"1.5","rs":"r9"}"""
    }
}
