/*
 * decode chooses a bound for each axis and applies the smaller of the two ratios to both sides,
 * which keeps the aspect ratio and never enlarges the frame.
 */
package com.td.common.glide.frame

import android.content.Context
import android.graphics.Bitmap
import com.td.common.glide.load.Options
import com.td.common.glide.load.ResourceDecoder

/**
 * Scales a video frame down to fit the requested size, or the screen when no size is requested.
 */
class FrameDecoder(private val context: Context) : ResourceDecoder<Bitmap> {

    override fun decode(source: Bitmap, width: Int, height: Int, options: Options): Bitmap {
        val metrics = context.resources.displayMetrics
        val maxWidth = if (width > 0) width else metrics.widthPixels
        val maxHeight = if (height > 0) height else metrics.heightPixels
        // For example, a 2000x1000 frame bounded to 500x500 gives min(0.25, 0.5) = 0.25, so the
        // result is 500x250.
        val scale = minOf(maxWidth.toFloat() / source.width, maxHeight.toFloat() / source.height)
        // A ratio of 1 or more returns the same bitmap object unscaled.
        if (scale >= 1f) return source
        // maxOf(1, ...) keeps each side at least one pixel when the scale is tiny.
        return Bitmap.createScaledBitmap(
            source,
            maxOf(1, (source.width * scale).toInt()),
            maxOf(1, (source.height * scale).toInt()),
            true
        )
    }
}
