package com.td.common.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Kotlin callers use the object directly; instance returns the same object for callers that expect
 * a getter.
 */
object MarketLauncher {

    val instance: MarketLauncher
        get() = this

    /**
     * Opens the url with ACTION_VIEW; false when it is empty or nothing can open it.
     */
    fun openUrl(context: Context, url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            // NEW_TASK is needed because the context may be the application context, which cannot
            // start an activity otherwise.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            LogUtil.w("no activity can open $url")
            false
        }
    }

    /**
     * A market:// url that no store app opens is tried as its Google Play web page.
     */
    fun openUrlWithFallback(context: Context, url: String?) {
        if (openUrl(context, url)) return
        val uri = Uri.parse(url ?: return)
        if (uri.scheme == "market") {
            openUrl(context, "https://play.google.com/store/apps/${uri.host}?${uri.encodedQuery}")
        }
    }
}
