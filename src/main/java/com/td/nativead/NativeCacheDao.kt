/*
 * Stores native ad records in the shared cache database, keyed by record id and unit id. saveBean
 * calls findBeanByKeys first and then either inserts or updates. NativeAdImpl deletes a record
 * once its ad has been shown.
 */
package com.td.nativead

import com.td.common.iso.annotation.Parameter
import com.td.core.base.load.LoadDao
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.TDNativeBean

object NativeCacheDao : LoadDao<TDNativeBean>(CacheDatabase.instance) {
    /**
     * Returns the most recently cached record for the unit: rows are sorted by cache_time
     * descending and the first is taken, or null when none match.
     */
    override fun findBean(
        @Parameter(columnName = "unit_id") unitId: String
    ): TDNativeBean? {
        val finds = select(
            TDNativeBean::class.java,
            args = { arrayOf(unitId) },
            conditions = { arrayOf("=") },
            orderBy = "cache_time DESC",
            limit = null
        )
        return if (finds.isEmpty()) {
            null
        } else {
            finds[0]
        }
    }

    /**
     * Looks up at most one record matching both keys; null means no such record exists.
     */
    override fun findBeanByKeys(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): TDNativeBean? {
        val finds = select(
            TDNativeBean::class.java,
            args = { arrayOf(id, unitId) },
            conditions = null,
            orderBy = "",
            limit = 1
        )
        return if (finds.isEmpty()) {
            null
        } else {
            finds[0]
        }
    }

    // Deletes the matching row; true if at least one row was removed.
    override fun deleteBean(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): Boolean {
        return delete(
            TDNativeBean::class.java,
            args = { arrayOf(id, unitId) },
            conditions = null
        ) > 0
    }

    override fun saveBean(
        bean: TDNativeBean,
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ) {
        // An existing row with the same keys is updated in place; only a missing one causes an
        // insert.
        val find = findBeanByKeys(id, unitId)
        if (find == null) {
            insert(bean)
        } else {
            update(
                bean,
                args = { arrayOf(id, unitId) },
                conditions = null
            )
        }
    }
}
