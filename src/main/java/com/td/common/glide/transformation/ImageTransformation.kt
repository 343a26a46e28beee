/*
 * Blurs a bitmap by first drawing it downscaled by sampling into a pooled ARGB_8888 bitmap, then
 * blurring that with RSBlur. It falls back to FastBlur when RenderScript throws. Radius and
 * sampling alone drive equality, the hash and the disk cache key, so cached results are reused
 * only for matching settings.
 */
package com.td.common.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import com.td.common.glide.load.Key
import com.td.common.glide.load.engine.bitmap_recycle.BitmapPool
import com.td.common.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 模糊效果转换处理
 *
 * @param radius 模糊大小
 * @param sampling 缩放尺寸，采样大小
 */
class ImageTransformation @JvmOverloads constructor(
    context: Context,
    val radius: Int = 30,
    val sampling: Int = 2
) : BitmapTransformation() {
    private val appContext = context.applicationContext

    private val cacheKeyPrefix =
        "com.td.common.glide.transformation.BlurTransformation"

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update("$cacheKeyPrefix$radius,$sampling".toByteArray(Key.CHARSET))
    }

    override fun hashCode(): Int {
        // Example: radius 30 and sampling 2 give the prefix hash plus 30000 + 20. Equal objects
        // always produce equal hashes.
        return cacheKeyPrefix.hashCode() + radius * 1000 + sampling * 10
    }

    override fun equals(other: Any?): Boolean {
        return (other is ImageTransformation) && (other.radius == radius) && (other.sampling == sampling)
    }

    override fun toString(): String {
        return "BlurTransformation(radius=$radius, sampling=$sampling)"
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width: Int = toTransform.width
        val height: Int = toTransform.height
        // Integer division: a 1000x750 source with sampling 2 becomes 500x375.
        val scaledWidth: Int = width / sampling
        val scaledHeight: Int = height / sampling
        val bitmap: Bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888)
        bitmap.setDensity(toTransform.density)
        val canvas = Canvas(bitmap)
        // Scaling the canvas lets the full-size source drawn at 0,0 fill the smaller bitmap. The
        // filter flag smooths the downsampling.
        canvas.scale(1 / sampling.toFloat(), 1 / sampling.toFloat())
        val paint = Paint().apply {
            flags = Paint.FILTER_BITMAP_FLAG
        }
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return try {
            // The blurred bitmap is returned at the reduced size; outWidth and outHeight are not
            // used here.
            RSBlur.blur(appContext, bitmap, radius)
        } catch (e: RSRuntimeException) {
            FastBlur.blur(bitmap, radius, true)
        }
    }
}
