/*
 * Declares the SDK's single on-disk database, giving its file name, schema version and six entity
 * tables. It exposes one shared instance that is built lazily.
 */
package com.td.core.cache

import com.td.common.iso.IsoDatabase
import com.td.common.iso.Iso.DatabaseBuilder
import com.td.common.iso.annotation.Database
import com.td.core.cache.entity.StrategyBean
import com.td.core.cache.entity.TDBannerBean
import com.td.core.cache.entity.TDInterstitialBean
import com.td.core.cache.entity.TDNativeBean
import com.td.core.cache.entity.TDRewardVideoBean
import com.td.core.cache.entity.TDSplashBean
import com.td.core.context.AppContextHolder

@Database(
    name = "tdsdk.db",
    version = 5,
    entities = [
        StrategyBean::class,
        TDBannerBean::class,
        TDSplashBean::class,
        TDRewardVideoBean::class,
        TDInterstitialBean::class,
        TDNativeBean::class
    ]
)
internal class CacheDatabase: IsoDatabase() {
    companion object {
        /**
         * Built once on first access, so AppContextHolder must already hold a context by then.
         */
        val instance: CacheDatabase by lazy {
            // Kotlin's default lazy is synchronized, so threads racing on first access share a
            // single build. If the builder throws, nothing is cached and the next access tries
            // again.
            DatabaseBuilder(AppContextHolder.getContext()).build(CacheDatabase::class.java)
        }
    }
}
