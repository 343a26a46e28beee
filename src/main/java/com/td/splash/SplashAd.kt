/*
 * Wraps a splash bean and its config as a TDSplash ad whose view is a TDSplashView. The view
 * reports shows, clicks and dismissals through the SplashAdCallback that createEventListener
 * builds. Each callback records a tracking event for the bean and then forwards to the optional
 * TDSplashEventListener. A full show also deletes the bean's cached row. bindBean must run before
 * adView is read, because splashView is lateinit and reading it earlier throws.
 */
package com.td.splash

import android.view.View
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.base.ad.BaseAd
import com.td.core.cache.entity.TDSplashBean
import com.td.core.context.AppContextHolder
import com.td.core.track.TrackReporter
import com.td.out.TDSplash
import com.td.out.TDSplashConfig
import com.td.out.TDSplashEventListener

class SplashAd(bean: TDSplashBean, config: TDSplashConfig) :
    BaseAd<TDSplashBean, TDSplashConfig, TDSplashEventListener>(bean, config), TDSplash {

    private lateinit var splashView: TDSplashView

    override fun bindBean(bean: TDSplashBean) {
        splashView = TDSplashView(
            AppContextHolder.getContext(),
            this
        )
    }

    override val adView: View
        get() = splashView

    /**
     * Returns a new object on each call; it keeps no state of its own, so every call behaves the
     * same.
     */
    override fun createEventListener(): SplashAdCallback {
        return object : SplashAdCallback {

            /**
             * Shown but not fully visible: only the plain impression is tracked, the cache row is
             * kept, and nothing is forwarded.
             */
            override fun onAdNotFullyShow() {
                TrackReporter.track("IMPRESSION", bean)
            }

            override fun onAdShowed() {
                // The cached bean is removed once the ad is fully shown, so it is not found again
                // by unit id; the result is only logged.
                val deleted = SplashBeanDao.deleteBean(bean.id, bean.unitId)
                LogUtil.d("展示成功，删除splash缓存，删除结果为$deleted， placementId: ${bean.unitId}, unitId: ${bean.id}")
                LogUtil.i("splash on ad showed, placementId is ${bean.unitId}")
                TrackReporter.track("EFFECTIVE_IMPRESSION", bean)
                trackImpression()
                eventListener?.onAdShowed()
            }

            override fun onAdDismissed() {
                LogUtil.i("splash on ad dismissed, placementId is ${bean.unitId}")
                TrackReporter.track("CLOSE", bean)
                eventListener?.onAdDismissed()
            }

            override fun onAdClicked() {
                LogUtil.i("splash on ad clicked, placementId is ${bean.unitId}")
                TrackReporter.track("CLICK", bean)
                handleClick(AppContextHolder.getContext())
                eventListener?.onAdClicked()
            }

            /**
             * No tracking event is sent for a failed show; the error is only logged and forwarded.
             */
            override fun onAdShowedFail(error: TDError) {
                LogUtil.w("splash on ad showed failed, placementId is ${bean.unitId}")
                eventListener?.onAdShowedFail(error)
            }
        }
    }
}
