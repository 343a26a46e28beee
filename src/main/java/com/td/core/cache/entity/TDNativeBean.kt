/*
 * Holds one native ad's display fields as a row of the td_native table, filled from JSON on top of
 * what the VastAdBean parent parses. It counts as usable when it has a title plus either an image
 * URL or VAST content. Size lookups read the parsed VAST media file when isVideoCreative() is true
 * and the stored image size otherwise, and the ratio follows the same branch.
 */
package com.td.core.cache.entity

import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Entity
import com.td.core.base.bean.VastAdBean
import org.json.JSONObject

@Entity(tableName = "td_native")
data class TDNativeBean(

    @ColumnInfo(name = "icon")
    var icon: String = "",

    @ColumnInfo(name = "title")
    var title: String = "",

    @ColumnInfo(name = "description")
    var description: String = "",

    @ColumnInfo(name = "rating")
    var rating: Double = 0.0,

    @ColumnInfo(name = "media")
    var media: String = "",

    @ColumnInfo(name = "media_height")
    var mediaHeight: Int = 0,

    @ColumnInfo(name = "media_width")
    var mediaWidth: Int = 0,

    @ColumnInfo(name = "cta")
    var cta: String = "",

) : VastAdBean() {

    override fun parseExtra(jsonObj: JSONObject) {
        // Parent fields are parsed first, then the native fields are read from the same object.
        super.parseExtra(jsonObj)
        icon = jsonObj.optString("iconUrl")
        title = jsonObj.optString("title")
        description = jsonObj.optString("description")
        rating = jsonObj.optDouble("rating", 0.0)

        media = jsonObj.optString("imageUrl")
        mediaWidth = jsonObj.optInt("imageWidth")
        mediaHeight = jsonObj.optInt("imageHeight")
        // A missing ctaText falls back to INSTALL, and missing sizes become 0.
        cta = jsonObj.optString("ctaText", "INSTALL")
    }

    override fun isContentValid(): Boolean {
        return (media.isNotEmpty() || vast.isNotEmpty()) && title.isNotEmpty()
    }
    
    // 获取创意宽度
    fun getCreativeWidth(): Int {
        return if (isVideoCreative()) {
            // A null vastBean or media file yields 0, which getCreativeRatio treats as an unknown
            // size.
            vastBean?.getMediaFile()?.getWidth() ?: 0
        } else {
            mediaWidth
        }
    }
    
    // 获取创意高度
    fun getCreativeHeight(): Int {
        return if (isVideoCreative()) {
            vastBean?.getMediaFile()?.getHeight() ?: 0
        } else {
            mediaHeight
        }
    }
    
    // 获取创意宽高比，默认为 1.0
    fun getCreativeRatio(): Float {
        val width = getCreativeWidth()
        val height = getCreativeHeight()
        // For example, 1280 by 720 gives about 1.78, and if either side is 0 the ratio is 1.0, so
        // there is no division by zero.
        return if (width > 0 && height > 0) {
            width.toFloat() / height
        } else {
            1.0f
        }
    }
}
