package com.td.common.utils

import android.content.Context
import kotlin.math.abs

object SizeCalculator {
    fun computeTargetSize(
        context: Context,
        targetWidth: Int,
        targetHeight: Int,
    ): Size {
        val maxWidth: Int
        val maxHeight: Int
        val screenWidth = DeviceInfo.getScreenWidth(context)
        val screenHeight = DeviceInfo.getScreenHeight(context)
        // A zero target yields (-1, -1) before any division, so the aspect ratios never divide by
        // zero.
        if (targetWidth == 0 || targetHeight == 0) {
            // default to -1
            return Size(-1, -1)
        }
        maxWidth = DimensionUtil.toPixels(context, targetWidth)
        maxHeight = DimensionUtil.toPixels(context, targetHeight)
        val targetAspectRatio = 1f * maxWidth / maxHeight
        val screenAspectRatio = 1f * screenWidth / screenHeight
        // A screen wider than the target fits by height, otherwise by width, and keeps the target
        // ratio. Example: target 300x600 px is 0.5, screen 1080x1920 is 0.5625, so height fits;
        // 600 is under 1920, giving 300x600.
        return if (screenAspectRatio > targetAspectRatio) {
            // if the target is at least as tall as the screen, use 90% of the screen height
            val fitHeight = if (screenHeight <= maxHeight) (screenHeight * 0.9).toInt() else maxHeight
            Size((fitHeight * targetAspectRatio).toInt(), fitHeight)
        } else {
            // if the target is at least as wide as the screen, use 90% of the screen width
            val fitWidth = if (screenWidth <= maxWidth) (screenWidth * 0.9).toInt() else maxWidth
            Size(fitWidth, (fitWidth / targetAspectRatio).toInt())
        }
    }

    /**
     * Finds the size whose aspect ratio is closest to originalWidth / originalHeight.
     */
    fun findClosestSize(
        originalWidth: Int,
        originalHeight: Int,
        availableSizes: List<Size>
    ): Size {
        // Calculate the target aspect ratio
        val targetAspectRatio = originalWidth.toDouble() / originalHeight.toDouble()

        // The first element is the starting candidate, so an empty list throws.
        var closestSize = availableSizes[0]
        var smallestDiff = Double.MAX_VALUE

        for (size in availableSizes) {
            // Calculate the aspect ratio of the current size
            val sizeAspectRatio = size.width.toDouble() / size.height.toDouble()
            // Find the difference between the target aspect ratio and the current size's aspect ratio
            val diff = abs(targetAspectRatio - sizeAspectRatio)

            // If this size is closer to the target aspect ratio, update the closest size
            if (diff < smallestDiff) {
                smallestDiff = diff
                closestSize = size
            }
        }

        return closestSize
    }

    data class Size(val width: Int, val height: Int)

}
