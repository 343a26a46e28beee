/*
 * An invisible zero-size view that polls, once a second on the main thread, whether a given parent
 * ViewGroup is fully visible, and reports through VisibilityListener. Attaching to a window starts
 * polling and detaching stops it. Each poll runs in handleMessage, which reports success, reports
 * a timeout after too many polls, or posts the next poll. stopChecking clears pending messages and
 * the count, so a later start begins from zero.
 */
package com.td.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.td.common.ext.isFullyVisible
import com.td.common.tools.WeakHandler
import com.td.common.utils.LogUtil
import java.util.concurrent.atomic.AtomicInteger

/**
 * @desc 监控viewParent可见性变化事件，viewParent被完全显示
 */
@SuppressLint("ViewConstructor")
class TDEmptyView(private val viewParent: ViewGroup, context: Context) :
    View(context), WeakHandler.MessageListener {

    /**
     * Guards startChecking so repeated calls do not queue parallel poll chains.
     */
    private var checkScheduled = false
    private val checkCount = AtomicInteger(0)
    private val checkIntervalMillis = 1000L
    private var visibilityListener: VisibilityListener? = null
    private val maxCheckCount = 600
    private val handler: WeakHandler = WeakHandler(Looper.getMainLooper(), this)

    init {
        layoutParams = ViewGroup.LayoutParams(0, 0)
    }

    interface VisibilityListener {
        fun onParentViewFullyShowed()
        fun onCheckTimeOut()
    }

    private fun isViewParentShown(): Boolean {
        return viewParent.isFullyVisible()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtil.d("empty view on attached to window")
        startChecking()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtil.d("empty view on detached from window")
        stopChecking()
    }

    fun startChecking() {
        if (checkScheduled) return
        checkScheduled = true
        handler.sendEmptyMessage(0)
    }

    fun stopChecking() {
        checkScheduled = false
        checkCount.set(0)
        handler.removeCallbacksAndMessages(null)
    }

    fun setVisibilityListener(listener: VisibilityListener) {
        visibilityListener = listener
    }

    override fun handleMessage(msg: Message) {
        // The count is compared before it is incremented. Polls run for counts 0 through 600, so
        // the 602nd message, about ten minutes in, reports the timeout instead of checking.
        if (checkCount.getAndIncrement() > maxCheckCount) {
            visibilityListener?.onCheckTimeOut()
            stopChecking()
            return
        }
        LogUtil.d("empty view check visibility")
        if (isViewParentShown()) {
            visibilityListener?.onParentViewFullyShowed()
            // Stopping after success means the listener hears at most once per start.
            stopChecking()
        } else {
            handler.sendEmptyMessageDelayed(0, checkIntervalMillis)
        }
    }

}
