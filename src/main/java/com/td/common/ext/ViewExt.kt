/*
 * Extension checks for whether a view is on screen, visible enough, large enough relative to the
 * display, or inside a given ViewGroup's tree. isViewVisible runs cheap flag checks first and only
 * then hands the geometry test to hasVisibleArea. isLargeEnough compares the view's size against
 * the display's edges, taking the view's own rotation into account. isDescendantOf climbs the
 * parent chain.
 */
package com.td.common.ext

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * @param threshold A float representing the amount visible needed to be considered visible
 * between 0.0 and 1.0.
 */
fun View.isViewVisible(threshold: Float = 0.66f): Boolean {
    //如果该视图仍设置为隐藏，则该视图将不可见。
    if (visibility != View.VISIBLE) {
        return false
    }

    // The view's own flag can be VISIBLE while the window holding it is hidden, so both are
    // checked.
    if (windowVisibility != View.VISIBLE) {
        return false
    }

    //如果自身或任一父视图不可见，则返回false
    if (!isShown) {
        return false
    }

    //未附加到父视图时不可见
    if (parent == null) {
        return false
    }

    // Geometry is measured only after every flag check passes, and the threshold is passed
    // straight through.
    return hasVisibleArea(threshold)
}

/**
 * 确定视图的可见比例是否超过给定值。
 *
 * @param minPercentage 可见比例的下限，取值 0.0 到 1.0
 *
 * @return `true` 如果视图可见部分所占比例大于 [minPercentage]
 */
fun View.hasVisibleArea(minPercentage: Float = 0.66f): Boolean {

    val viewRect = Rect()
    //getLocalVisibleRect 返回视图自身坐标系下的可见区域，以及视图是否有部分可见
    if (getLocalVisibleRect(viewRect)) {
        //按被裁剪的一侧计算可见比例，四边都未被裁剪时视为完全可见
        val visibleRatio: Double
        // Only the first clipped side found, in the order left, right, top, bottom, sets the
        // ratio; clipping on a second side is ignored. Example: width 200 and left 50 gives
        // (200-50)/200 = 0.75, which passes the default 0.66.
        if (viewRect.left != 0) {
            visibleRatio = (width - viewRect.left).toDouble() / width
        } else if (viewRect.right != width) {
            visibleRatio = viewRect.right.toDouble() / width
        } else if (viewRect.top != 0) {
            visibleRatio = (height - viewRect.top).toDouble() / height
        } else if (viewRect.bottom != height) {
            visibleRatio = viewRect.bottom.toDouble() / height
        } else {
            visibleRatio = 1.0
        }
        // The comparison is strict, so a ratio exactly equal to minPercentage fails, and a fully
        // visible view with minPercentage 1.0 returns false.
        return visibleRatio > minPercentage
    }
    return false
}

/**
 * 确定视图是否够大。
 *
 * @param minRatio 视图宽高相对屏幕对应边长所需的最小比例，
 * 横屏时宽度对应屏幕长边，竖屏时宽度对应屏幕短边。
 *
 * @return `true` 如果视图的宽和高都不小于所需的最小值
 */
fun View.isLargeEnough(
    minRatio: Float = 0.75f
): Boolean {
    val width = this.width
    val height = this.height

    // A view rotation of 90 or 270 degrees flips the configuration's orientation. For example, a
    // portrait configuration with rotation 90 counts as landscape.
    val isLandscape =
        (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) xor (rotation % 180 != 0f)
    val displayMetrics = resources.displayMetrics
    val smallestDisplaySize =
        displayMetrics.widthPixels.coerceAtMost(displayMetrics.heightPixels)
    val largestDisplaySize =
        displayMetrics.widthPixels.coerceAtLeast(displayMetrics.heightPixels)
    val minimumWidth: Int
    val minimumHeight: Int
    // Example: on a 1080x2340 display with minRatio 0.75 in portrait, the minimums are width 810
    // and height 1755; in landscape they swap to 1755 and 810.
    if (isLandscape) {
        minimumWidth = (largestDisplaySize * minRatio).toInt()
        minimumHeight = (smallestDisplaySize * minRatio).toInt()
    } else {
        minimumWidth = (smallestDisplaySize * minRatio).toInt()
        minimumHeight = (largestDisplaySize * minRatio).toInt()
    }
    return width >= minimumWidth && height >= minimumHeight
}

/**
 * 确定 view 是否为该 ViewGroup 自身或其后代
 *
 * @param view 要检查的视图
 */
fun ViewGroup.isDescendantOf(view: View): Boolean {
    // The walk starts at view itself, so passing this ViewGroup returns true.
    var currentView: View? = view
    while (currentView != null) {
        if (currentView == this) {
            return true
        }
        // A parent that is not a View ends the walk with null, and so false.
        currentView = currentView.parent as? View
    }
    return false
}

/**
 * This uses the default 0.66 threshold, so a partly clipped view can still count as visible.
 */
fun View.isFullyVisible(): Boolean = isViewVisible()
