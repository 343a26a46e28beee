/*
 * Holds per-unit ad strategy settings as a persisted row keyed by unit_id, filled from a server
 * JSON string by parseFromJson. Bid and report endpoints fall back to built-in URLs when their
 * keys are absent. The auto-refresh and server-callback flags are stored as 0/1 integers and read
 * back through refreshable and isServerCallback.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.common.iso.annotation.PrimaryKey
import org.json.JSONObject

@Entity(tableName = "td_strategy")
class StrategyBean {
    @ColumnInfo(name = "bid_url")
    var bidUrl: String = ""

    @ColumnInfo(name = "track_url")
    var trackUrl: String = ""

    @ColumnInfo(name = "crash_url")
    var crashUrl: String = ""

    @ColumnInfo(name = "feedback_url")
    var feedbackUrl: String = ""

    @ColumnInfo(name = "callback_url")
    var callbackUrl: String = ""

    @ColumnInfo(name = "refresh_control")
    private var refreshControl: Int = 0

    @ColumnInfo(name = "refresh_pacing")
    var refreshPacing = 5

    @PrimaryKey
    @ColumnInfo(name = "unit_id")
    var unitId: String = ""

    @ColumnInfo(name = "ad_cache_time")
    var adCacheTime: Int = 3600 * 1000

    @ColumnInfo(name = "reward_name")
    var rewardName: String = ""

    @ColumnInfo(name = "reward_number")
    var rewardNumber: String = ""

    @ColumnInfo(name = "server_callback")
    private var serverCallback: Int = 0

    /**
     * Malformed JSON makes the JSONObject constructor throw; the exception is printed and
     * swallowed, leaving every field unchanged.
     */
    fun parseFromJson(jsonStr: String) {
        try {
            val jsonObj = JSONObject(jsonStr)

            bidUrl = jsonObj.optString(
                "bidUrl",
                "https://sdk-engine.adsdk.example/sdk/bid?token=YOUR_BID_TOKEN"
            )
            crashUrl = jsonObj.optString("crashReportUrl", "https://crash-server.adsdk.example/sdk/crash/report")
            feedbackUrl = jsonObj.optString("feedBackReportUrl", "https://event-server.adsdk.example/sdk/feedBack/report")
            trackUrl = jsonObj.optString("eventReportUrl", "https://event-server.adsdk.example/sdk/event/report")
            callbackUrl = jsonObj.optString("rewardCallbackUrl", "https://crash-server.adsdk.example/sdk/reward/callback")

            // Any value other than 1, including a missing key, leaves refreshable false.
            refreshControl = jsonObj.optInt("autoRefresh")

            // A missing key gives 0 here, since optInt defaults to 0 rather than to the field's
            // initial 5.
            refreshPacing = jsonObj.optInt("refreshPacing")

            // server sends minutes, stored as milliseconds
            adCacheTime = jsonObj.optInt("adCacheTime", 60) * 60 * 1000

            // An absent placementId yields an empty string, which the check below replaces with
            // "init", so a parsed row always has a non-empty primary key.
            unitId = jsonObj.optString("placementId")

            rewardName = jsonObj.optString("rewardName")

            rewardNumber = jsonObj.optString("rewardNumber")

            serverCallback = if (jsonObj.optBoolean("isServerCallback")) 1 else 0

            if (unitId.isEmpty()) unitId = "init"
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun refreshable(): Boolean {
        return refreshControl == 1
    }

    fun isServerCallback(): Boolean {
        return serverCallback == 1
    }
}
