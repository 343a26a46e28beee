/*
 * Full-screen player that takes its bean and callback from static fields set by start. It builds a
 * VideoCreativeView with overlays, an end card and a banner, and clears the static fields on
 * destroy. Because the handoff is static, only the latest start call is kept. A launch that finds
 * no callback or no linear creative finishes immediately. onAdClicked is handed to both the
 * end-card factory and the banner.
 */
package com.td.rewardvideo

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import com.td.common.view.LockOrientationActivity
import com.td.core.base.ad.BaseAdEventListener
import com.td.core.base.bean.VastAdBean
import com.td.core.context.AppContextHolder
import com.td.core.video.VideoCreativeView
import com.td.core.video.component.VideoComponentFactory
import com.td.core.video.component.overlay.BadgeIconOverlay
import com.td.core.video.component.overlay.FeedbackIconOverlay
import com.td.core.video.component.overlay.MuteToggleOverlay
import com.td.core.video.component.overlay.SkipCloseOverlay
import com.td.core.video.event.AdEventListenerAdapter

/**
 * Full-screen VAST video of a reward video or a VAST-only interstitial.
 */
class TDRewardVideoActivity : LockOrientationActivity() {

    private var videoView: VideoCreativeView? = null

    //just use the static ad, as TDInterstitialImageActivity does
    companion object {
        private var staticBean: VastAdBean? = null
        private var staticCallback: BaseAdEventListener? = null

        /**
         * The fields are assigned before startActivity so onCreate can read them; a second start
         * before the first screen is created overwrites the first bean and callback.
         */
        fun start(bean: VastAdBean, callback: BaseAdEventListener) {
            staticBean = bean
            staticCallback = callback
            val context = AppContextHolder.getContext()
            context.startActivity(Intent(context, TDRewardVideoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copied into locals because mutable properties do not smart-cast after the null check.
        val bean = staticBean
        val callback = staticCallback
        val vast = bean?.vastBean
        val linear = vast?.linear
        // A null bean or VAST also ends here, since linear is then null.
        if (callback == null || linear == null) {
            finish()
            return
        }
        val view = VideoCreativeView(
            this,
            VideoCreativeView.Options(bean, vast, linear, true, false, true, true),
            object : AdEventListenerAdapter(callback) {
                override fun onVideoEnd(view: VideoCreativeView) {
                    // A reward video grants its reward once the video has played to its end.
                    (callback as? RewardVideoCallback)?.doReward()
                }
            })
        view.addOverlays(
            // A skip ends playback; the end card, if any, stays until it is closed.
            SkipCloseOverlay { showEndCard -> if (showEndCard) view.pause(true) else finish() },
            MuteToggleOverlay(Gravity.START or Gravity.BOTTOM),
            FeedbackIconOverlay(this),
            BadgeIconOverlay()
        )
        view.setupEndCard { VideoComponentFactory.create(it, this::finish, callback::onAdClicked) }
        view.showBanner(callback::onAdClicked)
        setContentView(view)
        videoView = view
    }

    override fun onDestroy() {
        // Releasing the video reports onAdDismissed.
        videoView?.release()
        // Cleared so the finished screen no longer keeps the ad and its listener reachable, and a
        // later launch without start finishes instead of reusing them.
        staticBean = null
        staticCallback = null
        super.onDestroy()
    }
}
