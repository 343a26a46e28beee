/*
 * build calls the database class's no-argument constructor, even a private one, then attaches an
 * EntityDatabase built on the application context when one is available, or on the given context
 * otherwise.
 */
package com.td.common.iso

import android.content.Context

object Iso {
    class DatabaseBuilder(private val context: Context) {
        fun <T : IsoDatabase> build(clazz: Class<T>): T {
            val ctor = clazz.getDeclaredConstructor()
            ctor.isAccessible = true
            val database = ctor.newInstance()
            database.attach(EntityDatabase(context.applicationContext ?: context, database))
            return database
        }
    }
}
