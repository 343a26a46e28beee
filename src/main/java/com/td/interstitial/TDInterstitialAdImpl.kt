/*
 * A loaded interstitial. show() sends the bean to one of two full-screen activities and gives them
 * a listener that records tracking events before forwarding to the app's listener. With blank adm,
 * TDRewardVideoActivity receives that listener directly. With markup, the whole instance is stored
 * in a static field of TDInterstitialImageActivity before launch. The listener is created lazily
 * once, so both screens and adEventListener() share the same object.
 */
package com.td.interstitial

import android.content.Intent
import com.td.core.TDError
import com.td.core.base.ad.BaseAd
import com.td.core.cache.entity.TDInterstitialBean
import com.td.core.context.AppContextHolder
import com.td.core.track.TrackReporter
import com.td.out.TDInterstitial
import com.td.out.TDInterstitialConfig
import com.td.out.TDInterstitialEventListener
import com.td.rewardvideo.TDRewardVideoActivity

class TDInterstitialAdImpl(bean: TDInterstitialBean, config: TDInterstitialConfig) :
    BaseAd<TDInterstitialBean, TDInterstitialConfig, TDInterstitialEventListener>(bean, config), TDInterstitial {

    /**
     * Lazy, so the listener is built on first use and the same instance is reused on every later
     * access.
     */
    private val adEventListener by lazy { createEventListener() }

    fun adData(): TDInterstitialBean = bean

    fun adEventListener(): TDInterstitialEventListener = adEventListener

    /**
     * Markup shows in TDInterstitialImageActivity, a VAST-only creative in the video activity.
     */
    override fun show() {
        if (bean.adm.isBlank()) {
            TDRewardVideoActivity.start(bean, adEventListener)
            return
        }
        // Set before the launch; the intent itself carries only the unit id.
        TDInterstitialImageActivity.staticInterstitialAdImpl = this
        val context = AppContextHolder.getContext()
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        context.startActivity(
            Intent(context, TDInterstitialImageActivity::class.java)
                .putExtra("unit_id", bean.unitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun createEventListener(): TDInterstitialEventListener {
        return object : TDInterstitialEventListener {

            /**
             * After a show the cached bean is deleted, so the same ad is not served again.
             */
            override fun onAdShowed() {
                InterstitialDao.deleteBean(bean.id, bean.unitId)
                TrackReporter.track("EFFECTIVE_IMPRESSION", bean)
                trackImpression()
                eventListener?.onAdShowed()
            }

            override fun onAdDismissed() {
                TrackReporter.track("CLOSE", bean)
                eventListener?.onAdDismissed()
            }

            override fun onAdClicked() {
                TrackReporter.track("CLICK", bean)
                eventListener?.onAdClicked()
            }

            /**
             * A failed show is forwarded without any tracking event, unlike the other three
             * callbacks.
             */
            override fun onAdShowedFail(error: TDError) {
                eventListener?.onAdShowedFail(error)
            }
        }
    }
}
