package com.td.common.utils

import android.content.Context

object SharedPrefsHelper {

    @Suppress("UNCHECKED_CAST")
    fun <T> get(context: Context, file: String, key: String, default: T): T {
        val sp = context.getSharedPreferences(file, Context.MODE_PRIVATE)
        return when (default) {
            is Long -> sp.getLong(key, default)
            is Int -> sp.getInt(key, default)
            is Boolean -> sp.getBoolean(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default as String?)
        } as T
    }

    fun <T> put(context: Context, file: String, key: String, value: T) {
        val editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value as String?)
        }
        editor.apply()
    }
}
