package com.td.common.utils

import android.content.Context
import android.provider.Settings

object DeviceInfo {

    /**
     * Returns the object itself, for callers written against an instance accessor.
     */
    val instance: DeviceInfo
        get() = this

    /**
     * Current display metrics in pixels, so the values swap when orientation changes.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    // The system setting that holds the advertising id where the platform provides one; empty elsewhere.
    fun getAdvertisingId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, "advertising_id") ?: ""
}
