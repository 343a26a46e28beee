/*
 * A RelativeLayout that clips its own drawing to a rounded rectangle, with the corner radius given
 * in pixels at construction. The clip path is cached and rebuilt in onDraw only when the view's
 * size differs from the cached bounds.
 */
package com.td.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.widget.RelativeLayout

/**
 * common radius view
 */
@SuppressLint("ViewConstructor")
open class CommonRadiusView(private val radius: Int, context: Context) :
    RelativeLayout(context) {
    private var bounds: RectF? = null
    private val clipPath = Path()

    init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18, clipPath is not supported with hardware acceleration, so this view
            // draws in software there.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // ViewGroups skip onDraw by default; without this the clip would never be applied.
        setWillNotDraw(false)
    }

    private fun createBounds(width: Int, height: Int): RectF {
        return RectF(
            0f,
            0f,
            width.toFloat(),
            height.toFloat()
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The clip path is built from the size at first draw and rebuilt when the size changes.
        if (bounds?.width() != width.toFloat() || bounds?.height() != height.toFloat()) {
            val theBounds = createBounds(width, height)
            clipPath.reset()
            // For radius 16 and a 200x100 view, this gives a 200x100 rectangle with 16 px corners.
            clipPath.addRoundRect(
                theBounds,
                radius.toFloat(),
                radius.toFloat(),
                Path.Direction.CW
            )
            bounds = theBounds
        }
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}
