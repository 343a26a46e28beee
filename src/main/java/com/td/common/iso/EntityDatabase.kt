/*
 * Builds an SQLite schema from annotations on the helper class and opens the connection. The name,
 * version and entity list come from the helper's @Database annotation, and each @Entity class's
 * @ColumnInfo fields become column definitions grouped by table name. SQLiteOpenHelper callbacks
 * pass through the nested OpenHelper to this class, which keeps the given SQLiteDatabase and runs
 * CREATE TABLE statements, or DROP then CREATE, from tableColumns. A corrupt database file is
 * deleted and the connection is opened again.
 */
package com.td.common.iso

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.td.common.iso.annotation.ColumnInfo
import com.td.common.iso.annotation.Database
import com.td.common.iso.annotation.Entity
import com.td.common.iso.annotation.PrimaryKey
import com.td.common.iso.manager.ColumnDefinition
import com.td.common.iso.manager.getAllFields
import com.td.common.iso.manager.sqlTypeOf
import com.td.common.utils.LogUtil

class EntityDatabase(context: Context, private val helper: IsoDatabase) : DatabaseOperations {
    /**
     * Maps each table name to its column definitions, in the order getAllFields yields the fields.
     * It is filled once by initEntities and only read afterwards.
     */
    private val tableColumns = mutableMapOf<String, MutableList<ColumnDefinition>>()

    private val openHelper: OpenHelper
    private val connector: DatabaseConnector

    /**
     * Only the create, upgrade and downgrade callbacks assign this. Calling createTables or
     * dropTables before any of them has run throws UninitializedPropertyAccessException.
     */
    private lateinit var sqliteDatabase: SQLiteDatabase

    /**
     * Entities must be scanned before the helper opens the connection. onCreate and onUpgrade
     * run createTables from inside open() and read tableColumns.
     */
    init {
        initEntities()
        openHelper = OpenHelper(this, context, getDatabaseName(), getVersion())
        connector = DatabaseConnector(openHelper)

        try {
            connector.open()
        } catch (e: SQLiteDatabaseCorruptException) {
            // Any connection left open is closed before the file is removed. If the retry below
            // also throws, nothing catches it and the exception leaves the constructor.
            if (connector.isOpen()) {
                connector.close()
            }
            LogUtil.e("database is corrupted, delete and recreate, e: $e")
            deleteDatabaseFile(context)
            connector.open()
        }
    }

    /**
     * Delete database file when SQLiteDatabaseCorruptException, hope recreate later
     */
    private fun deleteDatabaseFile(context: Context) {
        // The name resolves to the app's database directory. The result of delete is ignored.
        val databaseFile = context.getDatabasePath(getDatabaseName())
        if (databaseFile.exists()) {
            databaseFile.delete()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun initEntities() {
        // With no @Database annotation, or an empty entity list, tableColumns stays empty and
        // createTables issues no statements.
        val entities = getDatabaseAnnotation()?.entities
        if (entities.isNullOrEmpty()) {
            return
        }
        for (kClass in entities) {
            val cls = kClass.java as Class<Any>
            if (cls.isAnnotationPresent(Entity::class.java)) {
                val annotation = cls.getAnnotation(Entity::class.java)
                // An empty tableName falls back to the simple class name, so a class User
                // annotated with @Entity() maps to table "User". getTableName applies the same
                // rule, which keeps getColumns lookups consistent.
                val tableName = if (TextUtils.isEmpty(annotation!!.tableName)) cls.simpleName else annotation.tableName
                // Two entity classes that resolve to the same table name share one list, so their
                // columns are appended together.
                if (!tableColumns.containsKey(tableName)) {
                    tableColumns[tableName] = ArrayList()
                }
                cls.getAllFields().forEach { field ->
                    field.isAccessible = true
                    // Every field is made accessible, but only fields carrying @ColumnInfo become
                    // columns.
                    if (field.isAnnotationPresent(ColumnInfo::class.java)) {
                        val columnAnnotation = field.getAnnotation(ColumnInfo::class.java)
                        // Column default name is Field.name, Else if ColumnInfo.name is available,
                        // the column name is ColumnInfo.name.
                        val columnName = columnAnnotation?.name.takeIf { !TextUtils.isEmpty(it) } ?: field.name
                        val isPrimaryKey = field.isAnnotationPresent(PrimaryKey::class.java)
                        // autoGenerate is read only when @PrimaryKey is present. Otherwise the
                        // column is never AUTOINCREMENT.
                        val isAutoGenerate = if (field.isAnnotationPresent(PrimaryKey::class.java)) field.getAnnotation(PrimaryKey::class.java)!!.autoGenerate else false
                        val columnDefinition = ColumnDefinition(columnName, field, isPrimaryKey, isAutoGenerate)
                        tableColumns[tableName]!!.add(columnDefinition)
                    }
                }
            }
        }
    }

    private fun getDatabaseAnnotation() = helper::class.java.getAnnotation(Database::class.java)

    override fun getDatabaseName(): String {
        val annotation = helper::class.java.getAnnotation(Database::class.java)
        // Falls back to the helper's simple class name when the annotation is absent. getVersion
        // falls back to 1 in the same case.
        return annotation?.name ?: helper::class.java.simpleName
    }

    override fun getConnector(): DatabaseConnector {
        return connector
    }

    override fun getVersion(): Int {
        val annotation = helper::class.java.getAnnotation(Database::class.java)
        return annotation?.version ?: 1
    }

    override fun onCreate(sqliteDatabase: SQLiteDatabase?) {
        this.sqliteDatabase = sqliteDatabase!!
        createTables()
    }

    override fun onUpgrade(sqliteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        this.sqliteDatabase = sqliteDatabase!!
        // Any version change, upward or downward, drops every known table and recreates it empty,
        // so all stored rows are lost.
        dropTables()
        createTables()
    }

    override fun onDowngrade(sqliteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        this.sqliteDatabase = sqliteDatabase!!
        dropTables()
        createTables()
    }

    override fun createTables() {
        for ((table, columnDefinitions) in tableColumns) {
            var createSql = "CREATE TABLE IF NOT EXISTS `$table` ("
            // An entity with no @ColumnInfo fields leaves an empty list, and the exception aborts
            // creation of every table that has not yet been built.
            if (columnDefinitions.isEmpty()) {
                throw IllegalArgumentException("Can not create has no column table($table)")
            }
            for (columnDefinition in columnDefinitions) {
                var tmp = createSql

                val columnName = columnDefinition.columnName
                val columnDataType = sqlTypeOf(columnDefinition.field)
                tmp = "$tmp `$columnName` $columnDataType"
                if (columnDefinition.isPrimaryKey) {
                    tmp += when {
                        columnDefinition.isAutoGenerate -> {
                            " PRIMARY KEY AUTOINCREMENT"
                        }
                        else -> {
                            " PRIMARY KEY"
                        }
                    }
                }

                // NOT NULL is appended after any PRIMARY KEY clause, e.g. "`id` <type> PRIMARY KEY
                // AUTOINCREMENT NOT NULL".
                if (!columnDefinition.isNullable) {
                    tmp += " NOT NULL"
                }

                createSql = "$tmp,"
            }
            // Each column ends with a comma, so the last one is cut off before closing. Columns id
            // and name give "CREATE TABLE IF NOT EXISTS `User` ( `id` ..., `name` ... )".
            createSql = createSql.take(createSql.length - 1)
            createSql += " )"
            sqliteDatabase.execSQL(createSql)
        }
    }

    override fun dropTables() {
        for (table in tableColumns.keys) {
            // Only tables currently in tableColumns are dropped. Tables from entities no longer
            // listed stay in the file.
            sqliteDatabase.execSQL("DROP TABLE IF EXISTS `$table`")
        }
    }

    override fun getColumns(tableName: String): List<ColumnDefinition> {
        // An unknown table name yields a new empty list rather than null.
        return tableColumns[tableName] ?: ArrayList()
    }

    override fun <T> getTableName(entityClazz: Class<T>): String {
        return when {
            entityClazz.isAnnotationPresent(Entity::class.java) -> {
                val entity = entityClazz.getAnnotation(Entity::class.java)
                if (TextUtils.isEmpty(entity!!.tableName)) {
                    entityClazz.simpleName
                } else {
                    entity.tableName
                }
            }
            else -> {
                // A class without @Entity is rejected here with NullPointerException rather than
                // mapped to a default name.
                throw NullPointerException("Error transaction with no @Entity in arguments")
            }
        }
    }

    /**
     * proxy is the EntityDatabase still inside its init block. Callbacks fired during open() run
     * after initEntities has filled tableColumns, but before the constructor has finished.
     */
    private class OpenHelper(val proxy: EntityDatabase, context: Context, name: String, version: Int) : SQLiteOpenHelper(context, name, null, version) {

        override fun onCreate(db: SQLiteDatabase?) {
            proxy.onCreate(db)
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            proxy.onUpgrade(db, oldVersion, newVersion)
        }

        override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            proxy.onDowngrade(db, oldVersion, newVersion)
        }
    }
}
