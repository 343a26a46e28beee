/*
 * Image view that shows the ad logo drawable as its background at a fixed size.
 */
package com.td.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.td.common.utils.DimensionUtil
import com.td.pack.R

@SuppressLint("AppCompatCustomView")
class TDLogoView(context: Context) : ImageView(context) {
    init {
        // 54 by 16 dp, converted to pixels for the device density.
        layoutParams = ViewGroup.LayoutParams(
            DimensionUtil.dpToPx(context, 54f),
            DimensionUtil.dpToPx(context, 16f)
        )
        background = context.resources.getDrawable(R.drawable.td_img_ad_logo_with_bg)
    }
}
