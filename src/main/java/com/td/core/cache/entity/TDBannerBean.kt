/*
 * Banner ad entity stored in td_banner, extending VastAdBean with markup, creative size and
 * ad-unit size parsed from the bid JSON. Content counts as valid only when there is markup or VAST
 * and both unit dimensions are positive.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.VastAdBean
import org.json.JSONObject

@Entity(tableName = "td_banner")
data class TDBannerBean constructor(
    @ColumnInfo(name = "adm")
    var adm: String = "",

    @ColumnInfo(name = "width")
    var width: Double = 0.0,

    @ColumnInfo(name = "height")
    var height: Double = 0.0,

    @ColumnInfo(name = "ad_unit_height")
    var adUnitHeight: Int = 0,

    @ColumnInfo(name = "ad_unit_width")
    var adUnitWidth: Int = 0
) : VastAdBean() {

    private fun hasContent(): Boolean {
        return adm.isNotEmpty() || vast.isNotEmpty()
    }

    /**
     * For example, a 320 by 0 unit fails even when markup is present.
     */
    private fun hasValidSize(): Boolean {
        return adUnitHeight > 0 && adUnitWidth > 0
    }

    override fun parseExtra(jsonObj: JSONObject) {
        super.parseExtra(jsonObj)
        adm = jsonObj.optString("adm")
        width = jsonObj.optDouble("creativeWidth", 0.0)
        height = jsonObj.optDouble("creativeHeight", 0.0)
        // vast is reassigned after super.parseExtra, so videoVast wins, and an absent key leaves
        // it empty.
        vast = jsonObj.optString("videoVast")

        adUnitHeight = jsonObj.optInt("adUnitHeight", 0)
        adUnitWidth = jsonObj.optInt("adUnitWidth", 0)
    }

    override fun isContentValid(): Boolean {
        return hasContent() && hasValidSize()
    }
}
