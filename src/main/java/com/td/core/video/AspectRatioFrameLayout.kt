package com.td.core.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs

/** A FrameLayout that resizes itself to the aspect ratio of the video. */
internal class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The width / height ratio of the media content. */
    var videoAspectRatio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Zero or a negative ratio means none has been set, so the first measurement stays as it
        // is.
        if (videoAspectRatio <= 0) {
            return // Aspect ratio is not set.
        }
        var width = measuredWidth
        var height = measuredHeight
        val viewAspectRatio = width / height.toFloat()
        // Example: video 16/9 ≈ 1.78 in a 1:1 view gives deformation 0.78, which is positive, so
        // the height shrinks to width / 1.78.
        val aspectDeformation = videoAspectRatio / viewAspectRatio - 1
        // Within 1% of the target the first measurement is kept, which avoids a second measure
        // pass.
        if (abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            // We're within the allowed tolerance.
            return
        }
        // A positive deformation means the video is wider than the view, so height is reduced;
        // otherwise width is reduced. The view only ever shrinks.
        if (aspectDeformation > 0) {
            height = (width / videoAspectRatio).toInt()
        } else {
            width = (height * videoAspectRatio).toInt()
        }

        // Measure again with exact specs so that children lay out inside the corrected box.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

}

// Set max aspect ratio deformation to 1%.
private const val MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f
