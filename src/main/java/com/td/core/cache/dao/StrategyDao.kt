/*
 * Keeps one strategy row per unit id in the shared cache database. It upserts by first checking
 * for an existing row, and reads rows back by unit id or all at once.
 */
package com.td.core.cache.dao

import com.td.common.iso.BaseDao
import com.td.common.iso.annotation.Parameter
import com.td.core.cache.CacheDatabase
import com.td.core.cache.entity.StrategyBean

internal object StrategyDao : BaseDao(CacheDatabase.instance) {
    /**
     * The key defaults to the strategy's own unitId. An existing row with that key is updated,
     * with the key passed as the selection argument, and otherwise a new row is inserted.
     */
    fun addOrUpdateStrategy(strategy: StrategyBean, @Parameter(columnName = "unit_id") unitId: String = strategy.unitId) {
        val cache = this.getStrategyByUnitId(unitId)
        if (null == cache) {
            insert(strategy)
        } else {
            update(strategy, { arrayOf(unitId) }, null)
        }
    }

    fun getStrategyByUnitId(@Parameter(columnName = "unit_id") unitId: String): StrategyBean? {
        val list = select(StrategyBean::class.java, { arrayOf(unitId) }, null, null, null)
        // If several rows match, only the first one returned is used.
        return if (list.isEmpty()) null else list[0]
    }

    fun getAllStrategy(): List<StrategyBean> {
        return select(StrategyBean::class.java, null, null, null, null)
    }
}
