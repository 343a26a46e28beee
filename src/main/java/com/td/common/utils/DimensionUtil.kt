/*
 * Converts between dp and pixels by display density, adding 0.5 before truncating: at density
 * 2.75, 10dp gives 28px.
 */
package com.td.common.utils

import android.content.Context

object DimensionUtil {
    fun toPixels(context: Context, dp: Int): Int = dpToPx(context, dp.toFloat())

    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
