/*
 * Builds a full-screen PopupWindow from a layout resource and wires optional confirm and cancel
 * views to listeners. PopupBuilder collects the layout id, view ids and listeners. build hands the
 * builder to the constructor, which inflates the layout once and creates the window; show and
 * dismiss then drive that window.
 */
package com.td.common.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * @desc Common PopupWindow
 */
class CommonPopup(context: Context, builder: PopupBuilder) {

    private var popupWindow: PopupWindow

    init {
        val view = LayoutInflater.from(context).inflate(builder.layoutId, null, false)
        // Only ids that were set get a click listener; an unset id leaves that view without one.
        builder.confirmId?.let {
            view.findViewById<View>(it).setOnClickListener {
                // The listener is read from the builder at click time, so a listener set on the
                // builder after build still takes effect.
                builder.confirmListener?.invoke()
            }
        }
        builder.cancelId?.let {
            view.findViewById<View>(it).setOnClickListener {
                builder.cancelListener?.invoke()
            }
        }
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window it is shown in.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    class PopupBuilder(val layoutId: Int) {
        var confirmId: Int? = null
            private set
        var cancelId: Int? = null
            private set
        var confirmListener: (() -> Unit)? = null
            private set
        var cancelListener: (() -> Unit)? = null
            private set

        fun setConfirmId(id: Int): PopupBuilder {
            this.confirmId = id
            return this
        }

        fun setCancelId(id: Int): PopupBuilder {
            this.cancelId = id
            return this
        }

        fun setConfirmListener(listener: () -> Unit): PopupBuilder {
            this.confirmListener = listener
            return this
        }

        fun setCancelListener(listener: () -> Unit): PopupBuilder {
            this.cancelListener = listener
            return this
        }

        fun build(context: Context, root: ViewGroup): CommonPopup {
            return CommonPopup(context, this)
        }
    }


    fun show(parent: View) {
        // Anchored at the top with no offset; parent supplies the window the popup attaches to.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }
}
