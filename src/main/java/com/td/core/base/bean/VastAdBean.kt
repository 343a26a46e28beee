/*
 * Adds a VAST video payload to the base ad bean. parseExtra stores the "videoVast" text, and a
 * non-blank value marks the creative as video.
 */
package com.td.core.base.bean

import androidx.annotation.CallSuper
import com.td.common.iso.annotation.ColumnInfo
import com.td.core.vast.VastAd
import org.json.JSONObject

abstract class VastAdBean : BaseAdBean() {

    @ColumnInfo(name = "vast")
    var vast = ""

    @Transient
    var vastBean: VastAd? = null

    /**
     * A vast value that is only whitespace counts as non-video.
     */
    fun isVideoCreative() = vast.isNotBlank()

    @CallSuper
    override fun parseExtra(jsonObj: JSONObject) {
        this.vast = jsonObj.optString("videoVast")
    }

}
