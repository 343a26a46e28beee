/*
 * Declares the reward video ad contract, plus a deprecated static way to load one. load hands the
 * work to TaskExecutor. startLoad then builds a RewardVideoLoader with an anonymous listener and
 * starts it. On success the bean is wrapped in a RewardVideoAd built with the same request config
 * and passed to onAdLoaded. On failure only the TDError reaches onError.
 */
package com.td.out

import com.td.common.tools.TaskExecutor
import com.td.core.TDError
import com.td.core.base.ad.Ad
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.rewardvideo.RewardVideoAd
import com.td.rewardvideo.RewardVideoLoader

interface TDRewardVideo : Ad<TDRewardVideoEventListener> {

    /** Represents if the Ad is ready or not. */
    @Deprecated(level = DeprecationLevel.WARNING, message = "Always return true once you obtain the TDRewardVideo instance.")
    fun isReady(): Boolean

    /**
     * Plays video ad.
     */
    fun show()


    companion object {
        /**
         * Gets a reward video instance for subsequent operations.
         *
         * @param unitId the ad unit the reward video ad belongs to.
         *
         */
        @JvmStatic
        @Deprecated(
            replaceWith = ReplaceWith(
                "load()", "com.td.out.TDRewardVideoAd"
            ),
            message = "Please use TDRewardVideoAd#load instead!"
        )
        // Returns without waiting for the load; the outcome arrives only through the loadListener
        // callbacks.
        fun load(unitId: String, request: TDRewardVideoConfig, loadListener: TDRewardVideoLoadListener) {
            TaskExecutor.execute {
                startLoad(unitId, request, loadListener)
            }
        }

        private fun startLoad(unitId: String, request: TDRewardVideoConfig, loadListener: TDRewardVideoLoadListener) {
            RewardVideoLoader(unitId, request, object : RewardVideoLoader.RewardVideoListener {
                override fun onLoaderLoadSuccess(bean: TDRewardVideoBean) {
                    // The caller receives a new RewardVideoAd for each successful load.
                    loadListener.onAdLoaded(
                        RewardVideoAd(bean, request)
                    )
                }

                // The what string is not passed on; the caller sees only the error.
                override fun onLoaderLoadFail(what: String, error: TDError) {
                    loadListener.onError(error)
                }
            }, false).loadAd()
        }
    }
}
