package com.td.core.utils

import android.view.View.MeasureSpec

object MeasureUtils {
    /**
     * Measures with the largest size of the content's aspect ratio that fits the specs; an
     * unspecified side does not limit it. Without a content size (or keepEnough) the specs pass as
     * they are.
     */
    fun measure(
        superMeasure: (Int, Int) -> Unit,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
        contentWidth: Int,
        contentHeight: Int,
        keepEnough: Boolean
    ) {
        if (!keepEnough || contentWidth <= 0 || contentHeight <= 0) {
            superMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val maxWidth = maxSize(widthMeasureSpec)
        val maxHeight = maxSize(heightMeasureSpec)
        // Specs at most 1080x1920 with content 1280x720: scale min(0.84375, 2.67) = 0.84375,
        // giving 1080x607.
        var scale = minOf(maxWidth / contentWidth, maxHeight / contentHeight)
        // Both sides unspecified: the content's own size.
        if (scale.isInfinite()) scale = 1f
        superMeasure(
            MeasureSpec.makeMeasureSpec((contentWidth * scale).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((contentHeight * scale).toInt(), MeasureSpec.EXACTLY)
        )
    }

    private fun maxSize(spec: Int): Float =
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) Float.POSITIVE_INFINITY else MeasureSpec.getSize(spec).toFloat()
}
