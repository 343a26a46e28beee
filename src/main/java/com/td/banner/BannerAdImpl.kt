/*
 * Shows one banner ad in a lazily built TDBannerView, reports its tracking events, forwards show,
 * dismiss and click to eventListener, and drives automatic refresh. The view calls back through
 * the listener from createEventListener, and those callbacks start or stop the refresher. The
 * refresher delivers new beans to BannerRefreshListener, which swaps the bean and re-renders into
 * the same view. Video start stops refresh, and video end starts it again. renderBanner must run
 * before getAdView, destroy or any refresh check, because each of them reads the lateinit
 * bannerView.
 */
package com.td.banner

import android.view.View
import com.td.common.utils.LogUtil
import com.td.core.TDError
import com.td.core.base.ad.BaseAd
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.cache.entity.TDBannerBean
import com.td.core.context.AppContextHolder
import com.td.core.track.TrackReporter
import com.td.out.TDBanner
import com.td.out.TDBannerConfig
import com.td.out.VideoListener

internal class BannerAdImpl(
    bean: TDBannerBean,
    config: TDBannerConfig
) : BaseAd<TDBannerBean, TDBannerConfig, BaseAdEventListener>(bean, config),
    TDBanner,
    VideoListener {

    /**
     * Built once, by the first renderBanner call, and then reused for every later bean, including
     * refreshed ones.
     */
    private lateinit var bannerView: TDBannerView
    /**
     * Declared before refresher so that it already exists when it is passed in as loaderListener.
     */
    private val refreshListener = BannerRefreshListener(bean)
    /**
     * Interval is refreshPacing seconds, or 5 seconds when there is no strategy or no pacing: 5 gives 5000 ms.
     * Refresh stays off unless the strategy says refreshable.
     */
    private val refresher = RefreshableBannerLoader(
        refreshEnabled = strategyBean?.refreshable() ?: false,
        refreshIntervalMillis = (strategyBean?.refreshPacing?.takeIf { it > 0 } ?: 5) * 1000L,
        unitId = bean.unitId,
        request = config,
        loaderListener = refreshListener,
        refreshInterceptor = {
            // 未完全曝光时返回 true，完全曝光时返回视频是否正在播放
            if (!bannerView.isFullyVisible()) {
                // bannerView is read only when this lambda runs, so renderBanner must have set it
                // before the refresh task calls the lambda.
                true
            } else {
                bannerView.videoController.isVideoPlaying()
            }
        }
    )

    override fun renderBanner(bean: TDBannerBean) {
        // Only the first call creates the view. Later calls, such as the one after a refresh, skip
        // creation and only rebind.
        if (!this::bannerView.isInitialized) {
            bannerView = TDBannerView(
                context = AppContextHolder.getContext(),
                unitId = bean.unitId,
                listenerProxy = createEventListener()
            ).also {
                // Registers this object for video events, so that onVideoStart and onVideoEnd can
                // stop and restart refresh.
                it.videoListener = this
            }
        }
        bannerView.bindAd(bean)
    }

    @Deprecated(
        "DO NOT use this view directly. This is for internal use only.",
        ReplaceWith("TDBannerAdView", "com.td.out.TDBannerAdView")
    )
    /**
     * Throws UninitializedPropertyAccessException if renderBanner has not run yet.
     */
    override fun getAdView(): View {
        return bannerView
    }

    @Deprecated("DO NOT invoke this method directly. This is for internal use only.")
    override fun destroy() {
        // Stops refresh first, then destroys the view. Both steps need bannerView to be
        // initialized.
        refresher.stopRefresh("destroy")
        bannerView.destroy()
    }

    override fun getAdWidth(): Double {
        // Reads the current bean, so the width and height follow the latest refreshed ad.
        return bean.width
    }

    override fun getAdHeight(): Double {
        return bean.height
    }

    override fun createEventListener(): AdEventListener {
        return object : AdEventListener {
            override fun onAdNotFullyShow() {
                // A partial show only tracks IMPRESSION. It neither touches refresh nor notifies
                // eventListener.
                TrackReporter.instance.track("IMPRESSION", bean)
            }

            override fun onAdDetachedFromWindow() {
                // 停止自动刷新
                refresher.stopRefresh("onAdDetachedFromWindow")
            }

            /**
             * Restarts refresh only. There is no tracking, cache deletion or outer callback,
             * unlike onAdShowed.
             */
            override fun onAdNotFirstTimeShown() {
                // 开启自动刷新
                refresher.startRefresh("onAdNotFirstTimeShown")
            }

            override fun onAdShowed() {
                // 开启自动刷新
                refresher.startRefresh("onAdShowed")

                // 删除banner缓存
                val result = BannerAdDao.deleteBean(bean.id, bean.unitId)
                // The cached bean is deleted by id and unitId, and the delete result is only
                // logged.
                LogUtil.d("展示成功，删除banner缓存，删除结果为$result， " +
                        "placementId: ${bean.unitId}, unitId: ${bean.id}")

                LogUtil.i("banner on ad showed, placementId is ${bean.unitId}")
                TrackReporter.instance.track("EFFECTIVE_IMPRESSION", bean)
                // eventListener may be null, in which case tracking still happens but nobody
                // outside is told.
                eventListener?.onAdShowed()
            }

            override fun onAdDismissed() {
                // 停止自动刷新
                refresher.stopRefresh("onAdDismissed")

                LogUtil.i("banner on ad dismissed, placementId is ${bean.unitId}")
                // Refresh is stopped before CLOSE is tracked and the outer listener is notified.
                TrackReporter.instance.track("CLOSE", bean)
                eventListener?.onAdDismissed()
            }

            override fun onAdClicked() {
                LogUtil.i("banner on ad clicked, placementId is ${bean.unitId}")
                TrackReporter.instance.track("CLICK", bean)
                eventListener?.onAdClicked()
            }
        }
    }

    override fun onVideoStart(isMuted: Boolean) {
        super.onVideoStart(isMuted)
        // Playback pauses refresh. The stop is a no-op when the strategy disabled refresh.
        refresher.stopRefresh("onVideoStart")
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // Refresh resumes once the video finishes.
        refresher.startRefresh("onVideoEnd")
    }

    override fun onVideoMute(isMuted: Boolean) {
        // Pure delegation with no refresh effect. The same holds for pause and resume.
        super.onVideoMute(isMuted)
    }

    override fun onVideoPause() {
        super.onVideoPause()
    }

    override fun onVideoResume() {
        super.onVideoResume()
    }

    private inner class BannerRefreshListener(private val initialBean: TDBannerBean) :
        BannerLoader.BannerLoaderListener {
        override fun onLoaderLoadSuccess(bean: TDBannerBean) {
            LogUtil.d("banner刷新请求成功, placementId: ${bean.unitId} requestId: ${bean.id}")
            // Replacing the field makes width, height and later tracking use the new ad.
            // renderBanner then rebinds the existing view.
            this@BannerAdImpl.bean = bean
            renderBanner(bean)
        }

        override fun onLoaderLoadFail(what: String, error: TDError) {
            // Failure is only logged and the current ad stays shown. The ids come from
            // initialBean, the constructor bean, which is never updated.
            LogUtil.w("banner刷新请求失败, placementId: ${initialBean.unitId} requestId: ${initialBean.id}")
        }
    }
}
