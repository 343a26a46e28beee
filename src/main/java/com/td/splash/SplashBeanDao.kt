/*
 * Stores splash beans in CacheDatabase, keyed by id and unit id. The @Parameter annotations tie
 * each method argument to a column name, and the matching values are passed to select, delete and
 * update as arrays. saveBean is built on findBeanByKeys, choosing between insert and update.
 */
package com.td.splash

import com.td.common.iso.annotation.Parameter
import com.td.core.base.load.LoadDao
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.TDSplashBean

object SplashBeanDao : LoadDao<TDSplashBean>(CacheDatabase.instance) {

    override fun findBean(@Parameter(columnName = "unit_id") unitId: String): TDSplashBean? {
        var bean: TDSplashBean? = null
        // Matched on unit_id and ordered by cache_time descending, so when a unit has several rows
        // the most recently cached one is returned; null when none match.
        val beanList = select(
            TDSplashBean::class.java,
            { arrayOf(unitId) },
            { arrayOf("=") },
            "cache_time DESC",
            null
        )
        if (beanList.isNotEmpty()) {
            bean = beanList.first()
        }
        return bean
    }

    override fun findBeanByKeys(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): TDSplashBean? {
        var bean: TDSplashBean? = null
        // Matched on both id and unit_id; the first row found is returned, or null when none
        // match.
        val beanList = select(
            TDSplashBean::class.java,
            { arrayOf(id, unitId) },
            null,
            "",
            1
        )
        if (beanList.isNotEmpty()) {
            bean = beanList.first()
        }
        return bean
    }

    /**
     * 删除缓存的广告数据，有记录被删除时返回 true
     */
    override fun deleteBean(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): Boolean {
        return delete(
            TDSplashBean::class.java,
            { arrayOf(id, unitId) },
            null
        ) > 0
    }

    override fun saveBean(
        bean: TDSplashBean,
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ) {
        // An insert when no row has this id and unit id, otherwise that row is overwritten with
        // bean.
        val record = findBeanByKeys(id, unitId)
        if (record == null) {
            insert(bean)
        } else {
            update(
                bean,
                { arrayOf(id, unitId) },
                null
            )
        }
    }
}
