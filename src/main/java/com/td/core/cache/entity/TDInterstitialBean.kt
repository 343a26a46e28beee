/*
 * Interstitial ad entity stored in td_interstitial, extending VastAdBean with markup and creative
 * size parsed from the bid JSON.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.VastAdBean
import org.json.JSONObject

@Entity(tableName = "td_interstitial")
data class TDInterstitialBean constructor(
    @ColumnInfo(name = "adm")
    var adm: String = "",

    @ColumnInfo(name = "creativeHeight")
    var creativeHeight: Int = 0,

    @ColumnInfo(name = "creativeWidth")
    var creativeWidth: Int = 0
) : VastAdBean() {

    override fun parseExtra(jsonObj: JSONObject) {
        super.parseExtra(jsonObj)
        adm = jsonObj.optString("adm")
        creativeHeight = jsonObj.optInt("creativeHeight")
        creativeWidth = jsonObj.optInt("creativeWidth")
    }

    /**
     * Unlike the banner check, size is ignored: non-empty VAST or markup alone makes the ad valid,
     * even with 0 by 0 creative dimensions.
     */
    override fun isContentValid(): Boolean {
        return vast.isNotEmpty() || adm.isNotEmpty()
    }
}
