/*
 * Turns video impression, click and destroy into the ad listener's showed, clicked and dismissed
 * callbacks. Other video events do nothing unless a subclass overrides them.
 */
package com.td.core.video.event

import com.td.core.base.ad.BaseAdEventListener
import com.td.core.video.VideoCreativeView

open class AdEventListenerAdapter(private val listenerProxy: BaseAdEventListener) : VideoEventListener {

    override fun onVideoImpressed(view: VideoCreativeView) {
        listenerProxy.onAdShowed()
    }

    override fun onVideoClicked(view: VideoCreativeView) {
        listenerProxy.onAdClicked()
    }

    override fun onVideoDestroy(view: VideoCreativeView) {
        listenerProxy.onAdDismissed()
    }
}
