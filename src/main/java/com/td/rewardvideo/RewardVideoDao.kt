/*
 * Cache access for reward video beans, as a singleton over CacheDatabase.instance. Each key
 * parameter carries an @Parameter column name. findBean reads the newest row for a unit.
 * findBeanByKeys and deleteBean match the id and unit pair. saveBean upserts by first looking the
 * pair up.
 */
package com.td.rewardvideo

import com.td.common.iso.annotation.Parameter
import com.td.core.base.load.LoadDao
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.TDRewardVideoBean

object RewardVideoDao :
    LoadDao<TDRewardVideoBean>(CacheDatabase.instance) {

    override fun findBean(@Parameter(columnName = "unit_id") unitId: String): TDRewardVideoBean? {
        // cache_time descending puts the latest cached video first; with no rows getOrNull(0)
        // gives null.
        val beans = select(TDRewardVideoBean::class.java, { arrayOf(unitId) }, {arrayOf("=")}, "cache_time DESC", null)
        return beans.getOrNull(0)
    }

    override fun findBeanByKeys(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): TDRewardVideoBean? {
        // At most one row is fetched, with no ordering, among rows matching both keys.
        val beans = select(TDRewardVideoBean::class.java, { arrayOf(id, unitId) }, null, "", 1)
        return beans.getOrNull(0)
    }

    override fun deleteBean(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): Boolean {
        // True only when at least one row was removed, so deleting an absent pair returns false.
        return delete(TDRewardVideoBean::class.java, { arrayOf(id, unitId) }, null) > 0
    }

    override fun saveBean(
        bean: TDRewardVideoBean,
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ) {
        // A repeat save for the same id and unit updates the existing row rather than inserting a
        // second one.
        if (findBeanByKeys(id, unitId) == null) {
            insert(bean)
        } else {
            update(bean, { arrayOf(id, unitId) }, null)
        }
    }
}
