/*
 * Attaches interaction handling to an app-built native ad layout. It checks the supplied views,
 * adds a TDEmptyView to the container to watch visibility, and sets click listeners on the
 * creative views and the dislike view. Views are held only through weak references. A binder binds
 * once; release dismisses any dislike popup, stops visibility checking, and removes the watcher
 * and the container from their parents.
 */
package com.td.nativead

import android.view.View
import android.view.ViewGroup
import com.td.common.ext.isDescendantOf
import com.td.common.utils.ViewUtils
import com.td.common.view.CommonPopup
import com.td.common.view.TDEmptyView
import com.td.common.view.ThrottleClickListener
import com.td.core.context.AppContextHolder
import com.td.pack.R
import java.lang.ref.WeakReference

class NativeViewBinder {
    /**
     * Weak references keep the binder from holding the app's views in memory.
     */
    private var mediaViewRef: WeakReference<TDMediaView>? = null
    private var emptyViewRef: WeakReference<TDEmptyView>? = null
    private var containerRef: WeakReference<View>? = null
    private var bound = false
    fun bindViews(
        container: ViewGroup,
        creativeViews: List<View>,
        dislikeView: View,
        eventListenerProxy: TDNativeShowListener
    ): Boolean {
        // A binder accepts one successful binding; later calls return false without touching the
        // views.
        if (bound) return false
        var hasLogoView = false
        var hasMediaView = false
        // An empty list always ends in false because no media or logo view is found. Only the
        // first media view is remembered, and any view failing the container.isDescendantOf check
        // aborts with false.
        for (view in creativeViews) {
            if (!hasMediaView && view is TDMediaView) {
                mediaViewRef = WeakReference(view)
                hasMediaView = true
            }
            if (!hasLogoView && view is TDLogoView) {
                hasLogoView = true
            }
            if (!container.isDescendantOf(view)) {
                return false
            }
        }
        if (!container.isDescendantOf(dislikeView)) {
            return false
        }
        // Both a TDMediaView and a TDLogoView are required; if either is missing, nothing is
        // attached and false is returned.
        if (hasLogoView && hasMediaView) {
            bound = true
            containerRef = WeakReference(container)
            val context = container.context
            val empty = TDEmptyView(container, context)
            empty.setVisibilityListener(object : TDEmptyView.VisibilityListener {
                override fun onParentViewFullyShowed() {
                    // The first full showing replays the media view's video and reports
                    // onAdShowed; any later one reports onAdNotFirstTimeShow. Checking stops in
                    // both branches.
                    if (!shown) {
                        shown = true
                        mediaViewRef?.get()?.internalVideoController?.replay()
                        eventListenerProxy.onAdShowed()
                        empty.stopChecking()
                    } else {
                        eventListenerProxy.onAdNotFirstTimeShow()
                        empty.stopChecking()
                    }
                }

                override fun onCheckTimeOut() {
                    eventListenerProxy.onAdNotFullyShow()
                    empty.stopChecking()
                }
            })
            emptyViewRef = WeakReference(empty)
            container.addView(empty)

            for (view in creativeViews) {
                view.setOnClickListener(object : ThrottleClickListener() {
                    override fun onClick() {
                        eventListenerProxy.onAdClicked()
                    }
                })
            }

            dislikeView.setOnClickListener(object : ThrottleClickListener() {
                override fun onClick() {
                    dislikeDialog = CommonPopup.PopupBuilder(R.layout.td_native_dislike)
                        .setConfirmId(R.id.td_btn_dislike_confirm)
                        .setCancelId(R.id.td_btn_dislike_cancel)
                        .setCancelListener { dislikeDialog?.dismiss() }
                        .setConfirmListener {
                            // Removal, dismissal, the dismissed callback and release happen only
                            // while the container still has a parent; otherwise confirming does
                            // nothing.
                            container.parent?.let { parent ->
                                (parent as ViewGroup).removeView(container)
                                dislikeDialog?.dismiss()
                                eventListenerProxy.onAdDismissed()
                                release()
                            }
                        }
                        .build(AppContextHolder.getContext(), container)

                    dislikeDialog?.show(container)
                }
            })
            return true
        }
        return false
    }

    private var dislikeDialog: CommonPopup? = null
    fun release() {
        dislikeDialog?.dismiss()
        dislikeDialog = null
        emptyViewRef?.get()?.stopChecking()
        emptyViewRef?.get()?.let { ViewUtils.removeFromParent(it) }
        // Removes the container from its parent if it is still attached.
        val parent = containerRef?.get()?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(containerRef?.get())
        }
    }

    private var shown = false
}
