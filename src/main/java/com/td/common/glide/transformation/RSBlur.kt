/*
 * A RenderScript context is created for each call. The input allocation wraps the bitmap, the
 * output allocation has the same type, and ScriptIntrinsicBlur on RGBA8888 elements writes into
 * the output, which is then copied back into the bitmap that is returned.
 */
package com.td.common.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * RenderScript blur of the bitmap in place; throws RSRuntimeException where RenderScript cannot
 * run it (a radius above 25 included).
 */
object RSBlur {

    fun blur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val rs = RenderScript.create(context)
        try {
            val input = Allocation.createFromBitmap(
                rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT
            )
            val output = Allocation.createTyped(rs, input.type)
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(input)
            script.setRadius(radius.toFloat())
            script.forEach(output)
            output.copyTo(bitmap)
            script.destroy()
            output.destroy()
            input.destroy()
            return bitmap
        } finally {
            // The context is destroyed even when a step above throws.
            rs.destroy()
        }
    }
}
