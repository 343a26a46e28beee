/*
 * Supplies View and ViewGroup helpers for detaching a view, finding its Activity, deferring work
 * until attach or window focus, lazily listing children and rewriting layout params; ViewUtils
 * exposes three of them as object members.
 */
package com.td.common.utils

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

object ViewUtils {
    fun removeFromParent(view: View?) {
        view?.removeFromParent()
    }

    fun getActivity(view: View?): Activity? = com.td.common.utils.getActivity(view)

    fun getChildViews(group: ViewGroup): Sequence<View> = group.getChildViews()
}

fun View.removeFromParent() {
    val parent = parent
    if (parent is ViewGroup) {
        parent.removeView(this)
    }
}

/**
 * Returns the given view's Activity.
 */
fun getActivity(view: View?): Activity? {
    var context = view?.context ?: return null
    // A view's context may wrap the Activity, so this follows baseContext until an Activity
    // appears; a null view or a chain that ends at a non-wrapper context gives null.
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

fun View.runWhenWindowFocused(action: () -> Unit) {
    if (hasWindowFocus()) {
        action()
        return
    }

    viewTreeObserver.addOnWindowFocusChangeListener(
        object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    action()
                    // The listener removes itself only after the first focus gain, so the action
                    // runs once.
                    viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        },
    )
}

fun View.runWhenAttached(action: () -> Unit) {
    if (isAttachedToWindow) {
        action()
        return
    }

    addOnAttachStateChangeListener(
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                action()
                // Unregisters after the first attach, so the action runs once.
                removeOnAttachStateChangeListener(this)
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        },
    )
}

fun ViewGroup.getChildViews(): Sequence<View> {
    // childCount is read when the sequence is built, while getChildAt runs only as the sequence is
    // consumed.
    return (0 until childCount).asSequence().map { getChildAt(it) }
}

inline fun View.updateLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
    val layoutParams = this.layoutParams as ViewGroup.LayoutParams
    block(layoutParams)
    // Assigning the params back through the setter makes the view request a new layout.
    this.layoutParams = layoutParams
}

@JvmName("updateLayoutParamsTyped")
inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    val lp = this.layoutParams as T
    block(lp)
    this.layoutParams = lp
}
