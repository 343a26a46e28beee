/*
 * Converts dp to pixels with the system display density and sets margins, padding and view size.
 * The top-level and extension helpers all route to dpToPx, setMargin or the platform setters.
 */
package com.td.core.utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

object DimenUtils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px. The density comes from the system resources, not from an activity.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun toPixels(dp: Int): Int = dpToPx(dp)

    fun setMargin(lp: ViewGroup.MarginLayoutParams, margin: Int) {
        lp.setMargins(margin, margin, margin, margin)
    }

    fun setMargins(lp: ViewGroup.MarginLayoutParams, margin: Int) = setMargin(lp, margin)

    fun setMargins(lp: ViewGroup.MarginLayoutParams, left: Int, top: Int, right: Int, bottom: Int) {
        lp.setMargins(left, top, right, bottom)
    }

    // Grows the view's width and height by delta pixels.
    fun increaseSize(view: View, delta: Int) {
        val lp = view.layoutParams
        // Uses the view's current laid-out width and height. On a view that has not been laid out
        // yet (size 0), the new size is just delta.
        lp.width = view.width + delta
        lp.height = view.height + delta
        view.layoutParams = lp
    }
}

fun dp(value: Int): Int = DimenUtils.dpToPx(value)

val Int.dp: Int
    get() = DimenUtils.dpToPx(this)

fun Int.toDimen(): Int = DimenUtils.dpToPx(this)

fun ViewGroup.MarginLayoutParams.applyMargin(margin: Int) = DimenUtils.setMargin(this, margin)

fun View.setPadding(horizontal: Int, vertical: Int) = setPadding(horizontal, vertical, horizontal, vertical)

fun getColor(context: Context, resId: Int): Int = context.getColor(resId)
