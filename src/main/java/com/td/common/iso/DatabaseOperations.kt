package com.td.common.iso

import android.database.sqlite.SQLiteDatabase
import com.td.common.iso.manager.ColumnDefinition

interface DatabaseOperations {
    fun getDatabaseName(): String
    fun getConnector(): DatabaseConnector
    fun getVersion(): Int
    fun onCreate2(sqliteDatabase: SQLiteDatabase?)
    fun onUpgrade2(sqliteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun onDowngrade2(sqliteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun createTables()
    fun dropTables()
    fun getColumns(tableName: String): List<ColumnDefinition>
    fun <T> getTableName(entityClazz: Class<T>): String
}
