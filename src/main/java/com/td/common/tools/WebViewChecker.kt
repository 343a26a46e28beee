package com.td.common.tools

import android.content.Context
import android.webkit.WebView
import com.td.common.utils.LogUtil
import java.util.concurrent.atomic.AtomicReference

/**
 * checker to determine if WebView can be used properly. The result of the check is cached.
 */
object WebViewChecker {

    /**
     * Null means not yet checked; once set, the result is never recomputed for the process.
     */
    private val cachedAvailability: AtomicReference<Boolean?> = AtomicReference(null)

    private fun isWebViewAvailable(context: Context): Boolean {
        return try {
            val webView = WebView(context)
            webView.destroy()
            true
        } catch (e:Exception) {
            LogUtil.e("WebView unavailable, e: $e")
            false
        }
    }

    private fun notifyWithCachedResult(callback: (Boolean) -> Unit, context: Context) {
        // Rechecked on the worker because several posts may be queued before the first one stores
        // a result.
        cachedAvailability.get()?.let {
            callback(it)
            return
        }
        val available = isWebViewAvailable(context)
        cachedAvailability.set(available)

        callback(available)
    }
    
    /**
     * check the availability of the WebView
     * @param callback function which is invoked with the result: true if WebView can be used, false else.
     */
    fun checkAvailability(context: Context, callback: (Boolean) -> Unit) {
        // A cached result is delivered synchronously on the caller's thread; otherwise the
        // callback runs on the TaskExecutor thread.
        cachedAvailability.get()?.let {
            callback(it)
            return
        }

        // Only the application context is captured so the posted task does not retain an Activity.
        val appContext = context.applicationContext

        // if the check has not been made yet or is in progress, perform the check asynchronously
        TaskExecutor.post {
            notifyWithCachedResult(callback, appContext)
        }
    }
}
