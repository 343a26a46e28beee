/*
 * Base for overlay views on a video. `attachTo` builds the view once and then runs the hooks in a
 * fixed order: `createView`, `onCreated` and `applyLayoutParams`, followed by assigning the params
 * and routing clicks to `onClick`. The protected getters read through `creativeContext`, so using
 * them before `attachTo` throws for an uninitialized lateinit.
 */
package com.td.core.video.component

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.core.video.VideoComponents

abstract class VideoComponent {
    lateinit var view: View

    protected lateinit var creativeContext: VideoComponents

    protected val eventTracker get() = creativeContext.eventManager

    protected val videoController get() = creativeContext.videoController

    protected val options get() = creativeContext.options

    protected val vast get() = options.vast

    protected val linear get() = options.linear

    abstract fun createView(parent: ViewGroup): View

    protected open fun onCreated() {
    }

    open fun applyLayoutParams(lp: FrameLayout.LayoutParams) {
    }

    open fun onClick() {

    }

    open fun onDetach() {

    }

    val isAttached get() = attached

    private var attached = false

    fun attachTo(parent: ViewGroup, creativeContext: VideoComponents): VideoComponent {
        // A second call returns this component without building a new view.
        if (attached) return this
        this.attached = true
        this.creativeContext = creativeContext
        this.view = createView(parent)
        this.onCreated()
        // Keeps the view's FrameLayout params if it has them; otherwise it starts from
        // WRAP_CONTENT for both sides. Subclasses change them in `applyLayoutParams` before they
        // are assigned.
        val lp = view.layoutParams as? FrameLayout.LayoutParams
        val params = lp ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        applyLayoutParams(params)
        view.layoutParams = params
        view.setOnClickListener {
            onClick()
        }
        return this
    }
}
