/*
 * A loaded reward video. show() opens TDRewardVideoActivity with a new callback that tracks
 * events, forwards them to the app listener and settles the reward. doReward builds the reward
 * item from the placement's strategy. It then either grants the reward at once or posts it to a
 * callback server, which decides success or failure. Each show creates its own callback instance.
 */
package com.td.rewardvideo

import com.td.common.nohttp.rest.Response
import com.td.core.TDError
import com.td.core.base.ad.BaseAd
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.core.constants.RequestKeys
import com.td.core.constants.TDConst
import com.td.core.http.HttpParams
import com.td.core.http.JsonResponseCallback
import com.td.core.http.TDHttpHelper
import com.td.core.track.TrackReporter
import com.td.out.TDRewardItem
import com.td.out.TDRewardVideo
import com.td.out.TDRewardVideoConfig
import com.td.out.TDRewardVideoEventListener

class RewardVideoAd(bean: TDRewardVideoBean, config: TDRewardVideoConfig) :
    BaseAd<TDRewardVideoBean, TDRewardVideoConfig, TDRewardVideoEventListener>(bean, config), TDRewardVideo {

    /**
     * Returns true unconditionally; holding the instance is taken as readiness.
     */
    @Deprecated("Always return true once you obtain the TDRewardVideo instance.")
    override fun isReady(): Boolean = true

    override fun show() {
        TDRewardVideoActivity.start(bean, createEventListener())
    }

    override fun createEventListener(): RewardVideoCallback {
        return object : RewardVideoCallback {

            /**
             * After a show the cached bean is deleted, so the same video is not served again.
             */
            override fun onAdShowed() {
                RewardVideoDao.deleteBean(bean.id, bean.unitId)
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

            override fun onAdShowedFail(error: TDError) {
                eventListener?.onAdShowedFail(error)
            }

            override fun onRewardedSuccess(rewardItem: TDRewardItem) {
                eventListener?.onRewardedSuccess(rewardItem)
            }

            override fun onRewardedFail() {
                eventListener?.onRewardedFail()
            }

            /**
             * The reward comes from the placement's strategy; with a server callback the server's
             * answer decides it.
             */
            override fun doReward() {
                val strategy = strategyBean
                // Missing values become empty strings: a null strategy yields TDRewardItem("",
                // "").
                val item = TDRewardItem(strategy?.rewardName ?: "", strategy?.rewardNumber ?: "")
                // Without a strategy, or with the server callback off, the reward is granted
                // locally and no request is sent.
                if (strategy == null || !strategy.isServerCallback()) {
                    onRewardedSuccess(item)
                    return
                }
                // The posted body ties the reward to the configured user id, the placement (unit
                // id), the request (bean id), and the reward name and number.
                val params = HttpParams.baseParams()
                params[RequestKeys.USER_ID] = config.userId
                params[RequestKeys.PLACEMENT_ID] = bean.unitId
                params[RequestKeys.REQUEST_ID] = bean.id
                params[RequestKeys.REWARD_NAME] = item.rewardName
                params[RequestKeys.REWARD_NUMBER] = item.rewardNumber
                // An empty callbackUrl falls back to the default callback endpoint in TDConst.
                val url = strategy.callbackUrl.ifEmpty { TDConst.ServerUrls.CALLBACK }
                TDHttpHelper.postJson(url, params, object : JsonResponseCallback() {
                    // The response body is not inspected: any successful request grants the
                    // reward, while a code error or a transport failure both end in
                    // onRewardedFail.
                    override fun onRequestSucceed(what: Int, data: String) = onRewardedSuccess(item)
                    override fun onCodeError(what: Int, response: Response<String>?) = onRewardedFail()
                    override fun onRequestFailed(what: Int, response: Response<String>?) = onRewardedFail()
                })
            }
        }
    }
}
