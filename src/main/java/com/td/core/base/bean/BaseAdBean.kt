/*
 * Holds the common persisted fields of an ad response and the parsing that fills them.
 * parseFromJson copies the JSON fields, sets a cache expiry from the unit's strategy, and then
 * hands the object to the subclass's parseExtra. isValid later combines that expiry with the
 * subclass content check. Tracker URL lists are stored as JSON array text and parsed again on each
 * get.
 */
package com.td.core.base.bean

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.PrimaryKey
import com.td.common.utils.LogUtil
import com.td.core.setting.SettingManager
import org.json.JSONArray
import org.json.JSONObject

abstract class BaseAdBean {

    @PrimaryKey
    @ColumnInfo(name = "id")
    var id = ""

    @ColumnInfo(name = "bid_id")
    var bidId = ""

    @ColumnInfo(name = "unit_id")
    var unitId = ""

    /**
     * Holds absolute epoch milliseconds rather than a duration, and isValid compares it with the
     * current clock.
     */
    @ColumnInfo(name = "cache_time")
    var cacheEndTime = 0L

    @ColumnInfo(name = "impression_trackers")
    private var impressionTrackersJson = ""

    @ColumnInfo(name = "click_trackers")
    private var clickTrackersJson = ""

    @ColumnInfo(name = "fallback_url")
    var fallbackUrl = ""

    @ColumnInfo(name = "click_url")
    var clickUrl = ""

    @ColumnInfo(name = "bid_price")
    var bidPrice = ""

    @ColumnInfo(name = "rs")
    var rs = ""

    protected abstract fun isContentValid(): Boolean
    protected abstract fun parseExtra(jsonObj: JSONObject)

    fun getImpressionTrackers(): List<String>? = parseTrackers(impressionTrackersJson)

    fun getClickTrackers(): List<String>? = parseTrackers(clickTrackersJson)

    /**
     * A bean saved without trackers holds text that JSONArray rejects, so this returns null and
     * callers skip reporting. optString turns non-string entries into their text form.
     */
    private fun parseTrackers(json: String): List<String>? {
        return try {
            val jsonArray = JSONArray(json)
            val result = ArrayList<String>()
            for (i in 0 until jsonArray.length()) {
                result.add(jsonArray.optString(i))
            }
            result
        } catch (e: Exception) {
            null
        }
    }

    fun isValid() = System.currentTimeMillis() < cacheEndTime && isContentValid()

    fun parseFromJson(unitId: String, jsonStr: String) {
        try {
            // If the text is not a JSON object, this throws before any field is set, and isValid
            // stays false because cacheEndTime remains 0.
            val jsonObj = JSONObject(jsonStr)
            this.unitId = unitId

            // optString returns an empty string for a missing key, so absent fields become empty
            // rather than null.
            this.id = jsonObj.optString("id")
            this.bidId = jsonObj.optString("bidid")

            val currentTime = System.currentTimeMillis()
            val strategy = SettingManager.getStrategy(unitId)
            // For example, a bean parsed at time 1000 with no strategy gets a cacheEndTime of
            // 3601000, and isValid turns false once the clock reaches that value.
            val cacheTime = strategy?.adCacheTime ?: 3600000
            this.cacheEndTime = currentTime + cacheTime

            this.impressionTrackersJson = jsonObj.optJSONArray("imptrackers")?.toString() ?: ""
            this.clickTrackersJson = jsonObj.optJSONArray("clicktrackers")?.toString() ?: ""
            this.fallbackUrl = jsonObj.optString("fallback")
            this.clickUrl = jsonObj.optString("clickUrl")
            this.bidPrice = jsonObj.optString("price")
            this.rs = jsonObj.optString("rs")

            parseExtra(jsonObj)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("BaseAdBean parseFromJson failed, ${e.stackTraceToString()}")
        }
    }

}
