/*
 * Copies a Bundle into a PersistableBundle, keeping only entries whose values are types a
 * PersistableBundle can hold and dropping the rest without error. isPersistable decides which
 * entries pass, and putValue then dispatches on the same types to the matching typed put call.
 */
package com.td.crash.util

import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
fun Bundle.toPersistableBundle(): PersistableBundle {
    val persistableBundle = PersistableBundle()
    val keys = keySet()
    for (key in keys) {
        val value = get(key)
        // Null values and unsupported types such as Float or Parcelable fail this check and are
        // skipped, so putValue's exceptions are not reached from this loop.
        if (isPersistable(value)) {
            putValue(persistableBundle, key, value)
        }
    }
    return persistableBundle
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
private fun isPersistable(value: Any?): Boolean {
    // An Array<*> passes only if its runtime component type is String; every other object array
    // returns false.
    return (value is PersistableBundle
            || value is Int
            || value is IntArray
            || value is Long
            || value is LongArray
            || value is Double
            || value is DoubleArray
            || value is String
            || value is Array<*> && value.isArrayOf<String>()
            || value is Boolean
            || value is BooleanArray)
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
private fun putValue(persistableBundle: PersistableBundle, key: String, value: Any?) {
    if (value == null) throw IllegalArgumentException("Unable to determine type of null values")

    when (value) {
        is Int -> persistableBundle.putInt(key, value)
        is IntArray -> persistableBundle.putIntArray(key, value)
        is Long -> persistableBundle.putLong(key, value)
        is LongArray -> persistableBundle.putLongArray(key, value)
        is Double -> persistableBundle.putDouble(key, value)
        is DoubleArray -> persistableBundle.putDoubleArray(key, value)
        is String -> persistableBundle.putString(key, value)
        is Array<*> -> {
            // isArrayOf checks the array's runtime element class, so an Array<Any> that happens to
            // hold only strings is still rejected.
            if (!value.isArrayOf<String>()) throw IllegalArgumentException(
                "Objects of type ${value::class.java.simpleName} can not be put into a PersistableBundle"
            )
            // The unchecked cast relies on the isArrayOf check just above.
            @Suppress("UNCHECKED_CAST")
            persistableBundle.putStringArray(key, value as Array<String>)
        }
        is Boolean -> persistableBundle.putBoolean(key, value)
        is BooleanArray -> persistableBundle.putBooleanArray(key, value)
        is PersistableBundle -> persistableBundle.putPersistableBundle(key, value)
        else -> throw IllegalArgumentException(
            "Objects of type ${value::class.java.simpleName} can not be put into a PersistableBundle"
        )
    }
}
