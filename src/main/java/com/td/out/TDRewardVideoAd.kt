/*
 * Loads reward videos through a RewardVideoLoader that reports back to this controller, and turns
 * each bean into a RewardVideoAd. It also forwards show failures and reward outcomes to the user
 * listener, if one is set.
 */
package com.td.out

import com.td.core.TDError
import com.td.core.base.composition.MixedAdController
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.rewardvideo.RewardVideoAd
import com.td.rewardvideo.RewardVideoLoader

class TDRewardVideoAd(unitId: String, private val config: TDRewardVideoConfig) :
    MixedAdController<TDRewardVideoBean, TDRewardVideoEventListener, TDRewardVideo, TDRewardVideoAdListener>(),
    TDRewardVideoEventListener {

    /**
     * This object is both the loader's listener and the event-forwarding target.
     */
    private val loader = RewardVideoLoader(unitId, config, this, true)
    override fun getLoader(): BaseAdLoader<TDRewardVideoBean, *, *> = loader
    override fun getEventForwardListener(): TDRewardVideoEventListener = this

    override fun createAd(bean: TDRewardVideoBean): TDRewardVideo = RewardVideoAd(bean, config)

    override fun onAdShowedFail(error: TDError) {
        getUserListener()?.onAdShowedFail(error)
    }

    /**
     * Reward success and failure are forwarded unchanged; a null user listener drops them.
     */
    override fun onRewardedSuccess(rewardItem: TDRewardItem) {
        getUserListener()?.onRewardedSuccess(rewardItem)
    }

    override fun onRewardedFail() {
        getUserListener()?.onRewardedFail()
    }


    /**
     * show picks one of three cases. With no ad, it reports AD_IS_LOADING. If isShown() is already
     * true, it reports AD_IS_INVALID. Otherwise the ad plays.
     */
    fun show() {
        val ad = getAd()
        if (ad != null) {
            if (isShown()) {
                onAdShowedFail(TDError.AD_IS_INVALID)
            } else {
                ad.show()
            }
        } else {
            onAdShowedFail(TDError.AD_IS_LOADING)
        }

    }


}
