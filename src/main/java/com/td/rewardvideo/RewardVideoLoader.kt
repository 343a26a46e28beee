/*
 * Parses a server JSON response into a TDRewardVideoBean tied to this unit, names RewardVideoDao
 * as the store, and supplies fixed video size extras. These overrides fill in the parts that are
 * specific to reward video; the rest of the loading flow comes from the VastAdLoader base.
 */
package com.td.rewardvideo

import com.td.core.base.load.BaseAdLoader
import com.td.core.base.load.VastAdLoader
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.out.TDRewardVideoConfig

/**
 * 激励视频广告加载器
 */
internal class RewardVideoLoader(
    unitId: String,
    request: TDRewardVideoConfig,
    loaderListener: BaseAdLoader.LoaderLoadListener<TDRewardVideoBean>,
    cacheEnabled: Boolean
) : VastAdLoader<TDRewardVideoBean, TDRewardVideoConfig,RewardVideoDao>(
    unitId,
    request,
    loaderListener,
    cacheEnabled
) {

    override fun parseResponse(jsonStr: String): TDRewardVideoBean {
        val bean = TDRewardVideoBean()
        bean.parseFromJson(unitId, jsonStr)
        return bean
    }

    override fun getDao(): RewardVideoDao {
        return RewardVideoDao
    }

    /**
     * A fixed 320 by 480 size that ignores the request config; a new map is built on each call.
     */
    override fun getExtraParams(): Map<String, Any> {
        return hashMapOf(
            "videoWidth" to 320,
            "videoHigh" to 480
        )
    }

    /**
     * 激励视频广告加载监听器
     */
    interface RewardVideoListener : BaseAdLoader.LoaderLoadListener<TDRewardVideoBean>
}
