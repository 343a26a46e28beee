/*
 * Exercises the annotation-driven ORM through the DAOs of the app's cache database. Splash beans
 * are saved, found, upserted and deleted by id and unit, and strategies are added and then updated
 * by placement id. A custom BaseDao pairs @Parameter columns with per-column comparators. Building
 * a database fails when an entity has a field type the table builder does not accept. setUp must
 * hand AppContextHolder the application before any DAO opens CacheDatabase. Each test filters on
 * its own unit id, so its counts only include its own rows.
 */
package com.td.common.iso

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Database
import com.td.common.iso.annotation.Entity
import com.td.common.iso.annotation.Parameter
import com.td.core.cache.CacheDatabase
import com.td.core.cache.dao.StrategyDao
import com.td.core.cache.entity.StrategyBean
import com.td.core.cache.entity.TDSplashBean
import com.td.core.context.AppContextHolder
import com.td.splash.SplashBeanDao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IsoTest {

    @Before
    fun setUp() = AppContextHolder.setContext(RuntimeEnvironment.getApplication())

    /**
     * Builds a splash bean whose cacheEndTime is the value that the newest-bean lookups and the
     * cache_time comparisons use.
     */
    private fun splash(id: String, unitId: String, cacheTime: Long, url: String = "http://i.example/a.png") =
        TDSplashBean(imageUrl = url).apply { this.id = id; this.unitId = unitId; cacheEndTime = cacheTime }

    @Test
    fun daoSavesFindsNewestUpsertsAndDeletes() {
        SplashBeanDao.saveBean(splash("a1", "orm-u", 100), "a1", "orm-u")
        SplashBeanDao.saveBean(splash("a2", "orm-u", 200), "a2", "orm-u")
        // a2 has cache time 200 against 100 for a1, and findBean returns it.
        assertEquals("a2", SplashBeanDao.findBean("orm-u")!!.id)

        // Saving again with the same keys replaces the a1 row. Its cache time of 300 makes it the
        // newest, and the row count stays at 2.
        SplashBeanDao.saveBean(splash("a1", "orm-u", 300, "http://i.example/b.png"), "a1", "orm-u")
        val updated = SplashBeanDao.findBean("orm-u")!!
        assertEquals("a1", updated.id)
        assertEquals("http://i.example/b.png", updated.imageUrl)
        // With a cutoff of 0 and ">", every row of the unit matches.
        assertEquals(2, RangeDao.newerThan("orm-u", 0).size)

        assertTrue(SplashBeanDao.deleteBean("a1", "orm-u"))
        // The row is already gone, so the second delete reports false.
        assertFalse(SplashBeanDao.deleteBean("a1", "orm-u"))
        assertNull(SplashBeanDao.findBeanByKeys("a1", "orm-u"))
        assertEquals("a2", SplashBeanDao.findBean("orm-u")!!.id)
    }

    @Test
    fun strategyIsAddedThenUpdated() {
        val json = """{"placementId":"orm-p","crashReportUrl":"http://c.example/1","refreshPacing":7}"""
        StrategyDao.addOrUpdateStrategy(StrategyBean().apply { parseFromJson(json) })
        // Same placementId with a different crash URL: the stored row is updated, not duplicated,
        // so the count for "orm-p" stays 1.
        StrategyDao.addOrUpdateStrategy(StrategyBean().apply { parseFromJson(json.replace("/1", "/2")) })
        val stored = StrategyDao.getStrategyByUnitId("orm-p")!!
        assertEquals("http://c.example/2", stored.crashUrl)
        assertEquals(7, stored.refreshPacing)
        assertEquals(1, StrategyDao.getAllStrategy().count { it.unitId == "orm-p" })
    }

    @Test
    fun whereUsesGivenComparatorsAndRejectsSizeMismatch() {
        listOf(100L, 200L, 300L).forEach { SplashBeanDao.saveBean(splash("w$it", "orm-w", it), "w$it", "orm-w") }
        // Comparators apply in parameter order: unit_id "=" and cache_time "> 150". This drops
        // w100 and leaves w200 and w300.
        assertEquals(listOf("w200", "w300"), RangeDao.newerThan("orm-w", 150).map { it.id })
        assertEquals(3, RangeDao.newerThan("orm-w", 0).size)
        try {
            // Two values but only one comparator: select rejects the call with an
            // IllegalArgumentException whose message mentions the size.
            RangeDao.mismatch("orm-w", 150)
            throw AssertionError("no error")
        } catch (e: IllegalArgumentException) {
            assertTrue(e.message!!.contains("size"))
        }
    }

    @Test(expected = IllegalAccessException::class)
    fun unsupportedFieldTypeFailsTableCreation() {
        // BadBean's only column is a Boolean. Creating its table is expected to throw
        // IllegalAccessException.
        Iso.DatabaseBuilder(RuntimeEnvironment.getApplication()).build(BadDatabase::class.java)
    }

    object RangeDao : BaseDao(CacheDatabase.instance) {
        fun newerThan(@Parameter(columnName = "unit_id") unitId: String, @Parameter(columnName = "cache_time") time: Long) =
            select(TDSplashBean::class.java, { arrayOf(unitId, time) }, { arrayOf("=", ">") }, "cache_time", null)

        fun mismatch(@Parameter(columnName = "unit_id") unitId: String, @Parameter(columnName = "cache_time") time: Long) =
            select(TDSplashBean::class.java, { arrayOf(unitId, time) }, { arrayOf(">") }, null, null)
    }

    @Entity(tableName = "bad")
    class BadBean {
        @ColumnInfo(name = "flag")
        var flag = false
    }

    /**
     * Lists only BadBean, so building this database tries to create just the "bad" table.
     */
    @Database(name = "bad.db", version = 1, entities = [BadBean::class])
    class BadDatabase : IsoDatabase()
}
