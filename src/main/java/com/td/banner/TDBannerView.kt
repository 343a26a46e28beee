/*
 * Hosts a banner creative and reports when the banner becomes visible. The creative is a video one
 * if the bean carries a VAST part and an HTML one otherwise. bindAd sizes the view from the bean,
 * then either re-renders the current creative or replaces it. A main-thread Handler checks
 * visibility once a second, starting on attach or bind. It stops at the first full show, at a
 * repeat show, or at a timeout, and reports each outcome to the listener proxy. Video events from
 * the creative's controller are passed on to videoListener.
 */
package com.td.banner

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.td.banner.creative.BannerCreative
import com.td.banner.creative.CreativeType
import com.td.banner.creative.html.BannerHtmlView
import com.td.banner.creative.video.VideoBannerCreative
import com.td.common.ext.isViewVisible
import com.td.common.utils.DimensionUtil
import com.td.common.utils.LogUtil
import com.td.common.utils.ViewUtils
import com.td.common.view.CommonRadiusView
import com.td.core.cache.entity.TDBannerBean
import com.td.core.context.AppContextHolder
import com.td.core.utils.DimenUtils
import com.td.core.video.VideoController
import com.td.core.video.VideoController.EmptyVideoPlayer
import com.td.out.VideoListener
import java.util.concurrent.atomic.AtomicInteger

@SuppressLint("ViewConstructor")
class TDBannerView internal constructor(
    context: Context,
    private val unitId: String,
    private val listenerProxy: AdEventListener
) : CommonRadiusView(DimensionUtil.dpToPx(context, 2f), context), Handler.Callback,
    VideoListener {

    /**
     * Using the main looper with this as the callback makes handleMessage run on the UI thread,
     * where view visibility can be read.
     */
    private val handler = Handler(Looper.getMainLooper(), this)

    internal var videoListener: VideoListener? = null

    private var requestId: String? = null

    private var creative: BannerCreative? = null

    /**
     * Reset on every bindAd, so each newly bound ad gets exactly one onAdShowed.
     */
    private var firstShowReported = false

    /**
     * Keeps attach and bindAd from queueing two polling chains at once.
     */
    private var polling = false

    private val delayMillis = 1000L

    /**
     * handleMessage times out once the counter passes this value. Counter values 0 to 600 pass and
     * 601 fails, so the timeout comes on the 602nd message, about 601 seconds after the first
     * check.
     */
    private val maxCheckCount = 600

    private val checkCounter = AtomicInteger(0)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("banner attach")
        startPolling()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("banner detach")
        stopPolling()
        // Detaching stops polling and resets the counter, so a later attach starts a fresh check.
        listenerProxy.onAdDetachedFromWindow()
    }

    /**
     * Clears videoListener first, so events raised while the creative is torn down are dropped.
     * The parent is cast to ViewGroup before this view removes itself.
     */
    fun destroy() {
        videoListener = null
        stopPolling()
        creative?.destroy()
        creative = null
        parent?.let {
            (it as ViewGroup).removeView(this)
        }
    }

    fun bindAd(adBean: TDBannerBean) {
        requestId = adBean.id
        firstShowReported = false
        startPolling()
        updateLayoutSize(adBean)
        val creative = this.creative
        // A creative of the matching type that allows refresh is reused. For example, an HTML
        // creative with a new bean lacking vastBean is simply re-rendered, and no view is added.
        if (canRefreshInPlace(creative, adBean)) {
            creative?.render(adBean)
            return
        }
        // Unhooking this view from the old controller stops the outgoing creative from forwarding
        // video events here.
        creative?.videoController?.setVideoEventListener(null)
        creative?.view?.let {
            ViewUtils.removeFromParent(it)
        }
        creative?.destroy()
        val newCreative = createCreative(adBean)
        if (newCreative != null) {
            newCreative.render(adBean)
            addView(newCreative.view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        this.creative = newCreative
    }

    private fun createCreative(bean: TDBannerBean): BannerCreative? {
        val creative = if (bean.vastBean != null) {
            val vast = bean.vastBean
            val linear = vast?.linear
            // A video bean without a linear part yields no creative; this.creative
            // then becomes null and the controller falls back to EmptyVideoPlayer.
            if (vast == null || linear == null) {
                LogUtil.e("vast or linear is null, it shouldn't happen. vast: $vast")
                return null
            }
            VideoBannerCreative(context, bean, vast, linear, listenerProxy)
        } else {
            // Closing the HTML creative destroys this whole banner view.
            BannerHtmlView(context, bean.adUnitWidth, bean.adUnitHeight, listenerProxy) {
                destroy()
            }
        }
        // This view becomes the controller's listener, which is how video events reach
        // videoListener.
        creative.videoController.setVideoEventListener(this)
        return creative
    }

    private fun updateLayoutSize(bean: TDBannerBean) {
        // Existing params are reused when present, otherwise RelativeLayout params are made. Width
        // and height come from the ad unit size converted by DimenUtils.toPixels.
        val layoutParams = layoutParams
            ?: RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.width = DimenUtils.toPixels(bean.adUnitWidth)
        layoutParams.height = DimenUtils.toPixels(bean.adUnitHeight)
        this.layoutParams = layoutParams
    }

    private fun canRefreshInPlace(
        creative: BannerCreative?,
        bean: TDBannerBean
    ): Boolean {
        if (creative == null) {
            return false
        }
        val creativeType = creative.creativeType
        // An HTML creative needs a bean without vastBean, and a video creative needs one with it.
        // Both also require the creative's own canRefreshInPlace.
        val htmlMatched = creativeType == CreativeType.Html && bean.vastBean == null
        val videoMatched = creativeType == CreativeType.Video && bean.vastBean != null
        return (htmlMatched || videoMatched) && creative.canRefreshInPlace
    }

    private fun startPolling() {
        if (polling) return
        polling = true
        handler.sendEmptyMessage(0)
    }

    private fun stopPolling() {
        polling = false
        // The counter is reset so the next polling run gets the full count, and all pending
        // messages are dropped.
        checkCounter.set(0)
        handler.removeCallbacksAndMessages(null)
    }

    // Polls visibility every delayMillis until the banner is shown or maxCheckCount is exceeded.
    override fun handleMessage(msg: Message): Boolean {
        // getAndIncrement compares the value before the increment, so the check passes 601 times
        // before timing out.
        if (checkCounter.getAndIncrement() > maxCheckCount) {
            listenerProxy.onAdNotFullyShow()
            stopPolling()
            return true
        }
        // Both a first show and a repeat show end polling. A repeat show only reports
        // onAdNotFirstTimeShown.
        if (isFullyVisible()) {
            if (!firstShowReported) {
                LogUtil.d("banner首次可见了，需要走展示之后的上报以及回调流程, placementId: $unitId requestId: $requestId")
                firstShowReported = true
                listenerProxy.onAdShowed()
                // With no creative this call goes to EmptyVideoPlayer.
                videoController.replay()
                stopPolling()
            } else {
                listenerProxy.onAdNotFirstTimeShown()
                stopPolling()
            }
            return true
        }
        // Not yet visible, so another check is scheduled after delayMillis.
        handler.sendEmptyMessageDelayed(0, delayMillis)
        return true
    }

    fun isFullyVisible(): Boolean {
        // Counts as visible only while the app is in the foreground and isViewVisible holds.
        return AppContextHolder.isAppForeground() && isViewVisible()
    }

    /**
     * This and the following callbacks forward to videoListener when it is set; after destroy they
     * do nothing.
     */
    override fun onVideoStart(autoPlay: Boolean) {
        videoListener?.onVideoStart(autoPlay)
    }

    override fun onVideoEnd() {
        videoListener?.onVideoEnd()
    }

    override fun onVideoResume() {
        videoListener?.onVideoResume()
    }

    override fun onVideoPause() {
        videoListener?.onVideoPause()
    }

    override fun onVideoMute(muted: Boolean) {
        videoListener?.onVideoMute(muted)
    }

    val videoController: VideoController
        get() {
            // Never null: falls back to EmptyVideoPlayer while there is no creative.
            return creative?.videoController ?: EmptyVideoPlayer
        }
}
