/*
 * Contract for a banner creative: it renders a TDBannerBean into its view and exposes its type,
 * in-place refresh flag, video controller and teardown.
 */
package com.td.banner.creative

import android.view.View
import com.td.core.cache.entity.TDBannerBean
import com.td.core.video.VideoController

interface BannerCreative {

    val view: View

    val creativeType: CreativeType

    val canRefreshInPlace: Boolean

    fun render(data: TDBannerBean)

    val videoController: VideoController

    fun destroy()
}
