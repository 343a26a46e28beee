/*
 * Shows one image twice in two stacked full-size ImageViews. A center-cropped copy passed through
 * ImageTransformation fills the view as a backdrop, and an unmodified fit-centered copy sits above
 * it. The children are built once in the constructor. loadImage then starts both loads through
 * ImageLoader, using a context that is still usable.
 */
package com.td.common.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.td.common.glide.ImageLoader
import com.td.common.glide.request.RequestOptions
import com.td.common.glide.transformation.ImageTransformation

class BeautifulImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var backgroundIv: ImageView
    private lateinit var targetIv: ImageView

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        backgroundIv = ImageView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        targetIv = ImageView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // Children added later draw on top, so backgroundIv must be added first to stay behind
        // targetIv.
        addView(backgroundIv)
        addView(targetIv)
    }

    /**
     * Returns false only on API 17 and above when the context is an Activity that is destroyed or
     * finishing; any other context counts as valid.
     */
    private fun isContextValid(context: Context): Boolean {
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                context is Activity &&
                (context.isDestroyed || context.isFinishing))
    }

    /**
     * Loads the same image twice: transformed into the background and fit-centered on top.
     */
    fun loadImage(url: String) {
        // This local shadows the view's context. A dying Activity is swapped for the application
        // context so the loads are not tied to it.
        val context = if (isContextValid(context)) context else context.applicationContext

        ImageLoader.with(context).load(url).apply(RequestOptions.bitmapTransform(
                ImageTransformation(
                    this.context
                )
            ))
            .into(backgroundIv)
        ImageLoader.with(context).load(url).into(targetIv)
    }
}
