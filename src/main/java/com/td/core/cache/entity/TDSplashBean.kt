/*
 * Stores a splash ad's image URL and size in the td_splash table, filled by parseExtra from JSON,
 * with validity resting on the URL alone.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.BaseAdBean
import org.json.JSONObject

@Entity(tableName = "td_splash")
data class TDSplashBean(
    @ColumnInfo(name = "image_url")
    var imageUrl: String = "",
    @ColumnInfo(name = "image_width")
    var imageWidth: Double = 0.0,
    @ColumnInfo(name = "image_height")
    var imageHeight: Double = 0.0,
) : BaseAdBean() {
    /**
     * Only these three keys are read here: missing sizes default to 0.0 and a missing URL to an
     * empty string.
     */
    override fun parseExtra(jsonObj: JSONObject) {
        imageUrl = jsonObj.optString("imageUrl")
        imageWidth = jsonObj.optDouble("imageWidth", 0.0)
        imageHeight = jsonObj.optDouble("imageHeight", 0.0)
    }

    /**
     * Only the image URL is checked, so a missing size still counts as valid.
     */
    override fun isContentValid(): Boolean {
        return imageUrl.isNotEmpty()
    }
}
