/*
 * Writes every message under one tag, gating debug and info output by a process-wide level that
 * starts at PROD. A null message is logged as the text "null".
 */
package com.td.common.utils

import android.util.Log

object LogUtil {

    private const val TAG = "TDSDK"

    /**
     * DEV shows every message, DEBUG hides [d], PROD shows only [w] and [e].
     */
    enum class LogLevel { DEV, DEBUG, PROD }

    /**
     * Volatile, so a level set on one thread is seen by logging calls on other threads.
     */
    @Volatile
    private var level = LogLevel.PROD

    @JvmStatic
    fun setLogLevel(level: LogLevel) {
        this.level = level
    }

    @JvmStatic
    fun d(msg: Any?) {
        if (level == LogLevel.DEV) Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun i(msg: Any?) {
        if (level != LogLevel.PROD) Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun w(msg: Any?) {
        Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        Log.e(TAG, msg.toString())
    }
}
