/*
 * Reads and writes cached banner beans in the shared cache database, keyed by unit id, or by id
 * plus unit id. The Parameter annotations carry the column name for each key argument.
 */
package com.td.banner

import com.td.common.iso.annotation.Parameter
import com.td.core.base.load.LoadDao
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.TDBannerBean

object BannerAdDao :
    LoadDao<TDBannerBean>(CacheDatabase.instance) {

    override fun findBean(@Parameter(columnName = "unit_id") unitId: String): TDBannerBean? {
        // Rows are sorted by cache_time descending, so index 0 is the most recently cached bean
        // for the unit. An empty result gives null.
        val beans = select(TDBannerBean::class.java, { arrayOf(unitId) }, {arrayOf("=")}, "cache_time DESC", null)
        return beans.getOrNull(0)
    }

    override fun findBeanByKeys(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): TDBannerBean? {
        // The query is limited to one row, and getOrNull turns an empty result into null.
        val beans = select(TDBannerBean::class.java, { arrayOf(id, unitId) }, null, "", 1)
        return beans.getOrNull(0)
    }

    override fun deleteBean(
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): Boolean {
        // Returns true only when at least one row was deleted.
        return delete(TDBannerBean::class.java, { arrayOf(id, unitId) }, null) > 0
    }

    override fun saveBean(
        bean: TDBannerBean,
        @Parameter(columnName = "id") id: String,
        @Parameter(columnName = "unit_id") unitId: String
    ) {
        // Checking for the pair first means a bean with an existing id and unit id is updated in
        // place rather than inserted a second time.
        if (findBeanByKeys(id, unitId) == null) {
            insert(bean)
        } else {
            update(bean, { arrayOf(id, unitId) }, null)
        }
    }
}
