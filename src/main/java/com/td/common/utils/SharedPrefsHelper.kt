/*
 * Reads and writes single Long values in a named private preferences file; put uses apply, so the
 * change is visible in memory at once and written to disk later.
 */
package com.td.common.utils

import android.content.Context

object SharedPrefsHelper {

    fun get(context: Context, file: String, key: String, default: Long): Long =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, default)

    fun put(context: Context, file: String, key: String, value: Long) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }
}
