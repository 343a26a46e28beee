package com.td.common.iso

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseConnector(private val helper: SQLiteOpenHelper) {
    private var database: SQLiteDatabase? = null

    // Opening runs the helper's create/upgrade callbacks, so table errors surface here.
    fun open() {
        // open() is the only place that sets database, so isOpen reflects calls to open() and
        // close() only.
        database = helper.writableDatabase
    }

    fun isOpen(): Boolean = database?.isOpen == true

    fun close() {
        helper.close()
        // Clearing the reference makes isOpen false after close.
        database = null
    }

    // The helper hands out its open database, reopening it if it was closed.
    fun getDatabase(): SQLiteDatabase = helper.writableDatabase
}
