/*
 * Adds timed refresh to BannerLoader, with caching enabled. A RefreshTask is given the interval,
 * the unitId, loadAd as its action and the interceptor. Start and stop are forwarded only when
 * refreshEnabled is true.
 */
package com.td.banner

import com.td.core.base.AdRefresher
import com.td.core.base.load.BaseAdLoader
import com.td.core.cache.entity.TDBannerBean
import com.td.out.TDBannerConfig

class RefreshableBannerLoader(
    private val refreshEnabled: Boolean,
    refreshIntervalMillis: Long,
    unitId: String,
    request: TDBannerConfig,
    loaderListener: BaseAdLoader.LoaderLoadListener<TDBannerBean>,
    refreshInterceptor: () -> Boolean
) : BannerLoader(unitId, request, loaderListener, true), AdRefresher {

    private val refreshController: AdRefresher.RefreshTask =
        AdRefresher.RefreshTask(refreshIntervalMillis, unitId, this::loadAd, refreshInterceptor)

    override fun isRefresh(): Boolean {
        // Reports true even when refreshEnabled is false.
        return true
    }

    override fun startRefresh(reason: String) {
        // When disabled, both start and stop return early, so the task is never started.
        if (!refreshEnabled) {
            return
        }
        refreshController.startRefresh(reason)
    }

    override fun stopRefresh(reason: String) {
        if (!refreshEnabled) {
            return
        }
        refreshController.stopRefresh(reason)
    }
}
