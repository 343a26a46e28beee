/*
 * The contract BaseDao and IsoDatabase use to reach the connector and table metadata: database
 * name and version, create, upgrade and downgrade hooks taking the SQLiteDatabase, table creation
 * and dropping, each table's columns, and entity-to-table naming.
 */
package com.td.common.iso

import android.database.sqlite.SQLiteDatabase
import com.td.common.iso.manager.ColumnDefinition

interface DatabaseOperations {
    fun getDatabaseName(): String
    fun getConnector(): DatabaseConnector
    fun getVersion(): Int
    fun onCreate(sqliteDatabase: SQLiteDatabase?)
    fun onUpgrade(sqliteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun onDowngrade(sqliteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    fun createTables()
    fun dropTables()
    fun getColumns(tableName: String): List<ColumnDefinition>
    fun <T> getTableName(entityClazz: Class<T>): String
}
