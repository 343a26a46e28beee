/*
 * Cache access for interstitial beans, as a singleton over CacheDatabase.instance. Each key
 * parameter carries an @Parameter column name. findBean reads by unit alone. findBeanByKeys and
 * deleteBean match on the id and unit pair. saveBean calls findBeanByKeys to choose between insert
 * and update, so one pair maps to at most one row written here.
 */
package com.td.interstitial

import com.td.common.iso.annotation.Parameter
import com.td.core.base.load.LoadDao
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.TDInterstitialBean

object InterstitialDao :
    LoadDao<TDInterstitialBean>(CacheDatabase.instance) {

    override fun findBean(@Parameter(columnName = "unit_id") unitId: String): TDInterstitialBean? {
        // Sorting by cache_time descending puts the most recently cached bean first, so when a
        // unit has several cached beans the newest wins; an empty result gives null.
        val beans = select(TDInterstitialBean::class.java, { arrayOf(unitId) }, {arrayOf("=")}, "cache_time DESC", null)
        return beans.getOrNull(0)
    }

    override fun findBeanByKeys(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): TDInterstitialBean? {
        // Limit 1 with no ordering returns whichever row matches both keys.
        val beans = select(TDInterstitialBean::class.java, { arrayOf(id, unitId) }, null, "", 1)
        return beans.getOrNull(0)
    }

    override fun deleteBean(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): Boolean {
        return delete(TDInterstitialBean::class.java, { arrayOf(id, unitId) }, null) > 0
    }

    override fun saveBean(
        bean: TDInterstitialBean,
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ) {
        // Saving the same id and unit twice overwrites the row instead of adding a duplicate.
        if (findBeanByKeys(id, unitId) == null) {
            insert(bean)
        } else {
            update(bean, { arrayOf(id, unitId) }, null)
        }
    }
}
