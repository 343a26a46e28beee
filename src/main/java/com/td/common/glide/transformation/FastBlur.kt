package com.td.common.glide.transformation

import android.graphics.Bitmap

/**
 * Box blur in plain code, a row pass then a column pass, each with a sliding window of 2*radius+1.
 */
object FastBlur {

    fun blur(source: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        // The source is changed only when reuse is allowed and it is mutable; otherwise an
        // ARGB_8888 copy is blurred.
        val bitmap = if (canReuseInBitmap && source.isMutable) source
        else source.copy(Bitmap.Config.ARGB_8888, true)
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // Rows are w long with step 1 and stride w; columns are h long with step w and stride 1.
        pass(pixels, w, h, radius, 1, w)
        pass(pixels, h, w, radius, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Blurs [lines] lines of [len] pixels; pixel i of line l is at l * stride + i * step. */
    private fun pass(pixels: IntArray, len: Int, lines: Int, radius: Int, step: Int, stride: Int) {
        // Each line is copied first, because writing results back in place would feed already
        // blurred pixels into the window.
        val line = IntArray(len)
        val sum = IntArray(4)
        for (l in 0 until lines) {
            val start = l * stride
            for (i in 0 until len) line[i] = pixels[start + i * step]
            sum.fill(0)
            var from = 0
            var to = -1
            for (i in 0 until len) {
                // The window is clipped at the edges, so n shrinks there: with radius 2, pixel 0
                // averages 3 pixels. A radius of 0 leaves pixels unchanged.
                while (to < minOf(len - 1, i + radius)) add(sum, line[++to], 1)
                while (from < i - radius) add(sum, line[from++], -1)
                val n = to - from + 1
                // Each channel is the truncated integer mean of the window.
                pixels[start + i * step] =
                    (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
            }
        }
    }

    private fun add(sum: IntArray, color: Int, sign: Int) {
        // ushr keeps alpha unsigned; shr would sign-extend alpha values above 127.
        sum[0] += sign * (color ushr 24)
        sum[1] += sign * (color shr 16 and 0xff)
        sum[2] += sign * (color shr 8 and 0xff)
        sum[3] += sign * (color and 0xff)
    }
}
