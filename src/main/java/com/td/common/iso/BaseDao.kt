/*
 * Gives DAO subclasses generic insert, update, select and delete calls on the database reached
 * through the IsoDatabase's table info. Table names are resolved from the bean's class or the
 * given class. Row values are read from each column's field by reflection. Filters come from two
 * optional lambdas, which the private where method turns into a clause and string arguments.
 */
package com.td.common.iso

import android.content.ContentValues
import com.td.common.iso.annotation.Parameter
import com.td.common.iso.manager.CursorMapper
import com.td.common.iso.manager.WhereClauseBuilder

/**
 * Base of the DAOs. The WHERE columns are the @Parameter names of the DAO method whose lambda
 * supplies the values (its enclosing method), in parameter order; conditions give one comparator
 * per column ("=" when null).
 */
abstract class BaseDao(private val db: IsoDatabase) {
    private val whereBuilder = WhereClauseBuilder(db)

    private fun database() = db.getTableInfo().getConnector().getDatabase()

    private fun tableName(clazz: Class<*>) = db.getTableInfo().getTableName(clazz)

    fun insert(bean: Any): Long {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return database().insert(tableName(bean.javaClass), null, toValues(bean))
    }

    fun update(bean: Any, args: (() -> Array<Any>)?, conditions: (() -> Array<String>)?): Int {
        val where = where(args, conditions)
        // Returns the number of rows changed.
        return database().update(tableName(bean.javaClass), toValues(bean), where?.first, where?.second)
    }

    fun <T> select(
        clazz: Class<T>,
        args: (() -> Array<Any>)?,
        conditions: (() -> Array<String>)?,
        orderBy: String?,
        limit: Int?
    ): List<T> {
        val where = where(args, conditions)
        val cursor = database().query(
            tableName(clazz), null, where?.first, where?.second, null, null,
            orderBy?.ifEmpty { null }, limit?.toString()
        )
        return CursorMapper<T>(db).mapCursorToList(cursor, clazz)
    }

    fun <T> delete(clazz: Class<T>, args: (() -> Array<Any>)?, conditions: (() -> Array<String>)?): Int {
        val where = where(args, conditions)
        return database().delete(tableName(clazz), where?.first, where?.second)
    }

    private fun where(args: (() -> Array<Any>)?, conditions: (() -> Array<String>)?): Pair<String, Array<String>>? {
        // With no args lambda there is no WHERE clause, so update and delete touch every row and
        // select returns all rows.
        if (args == null) return null
        // Parameters without a @Parameter annotation are dropped, so the column list can be
        // shorter than the method's parameter list.
        val columns = args.javaClass.enclosingMethod.parameterAnnotations
            .mapNotNull { annotations -> annotations.filterIsInstance<Parameter>().firstOrNull()?.columnName }
        val clause = whereBuilder.buildWhereClause(columns.toTypedArray(), conditions?.invoke())
        // The args values are turned into strings for the selection arguments, in the same order
        // as the columns.
        return Pair(clause, whereBuilder.toArgStrings(args.invoke()))
    }

    private fun toValues(bean: Any): ContentValues {
        val values = ContentValues()
        for (column in db.getTableInfo().getColumns(tableName(bean.javaClass))) {
            // Made accessible so that private fields can be read.
            column.field.isAccessible = true
            // Any other value, such as a Boolean, a Float or null, adds no entry, so that column
            // is left out of the row.
            when (val value = column.field.get(bean)) {
                is String -> values.put(column.columnName, value)
                is Int -> values.put(column.columnName, value)
                is Long -> values.put(column.columnName, value)
                is Double -> values.put(column.columnName, value)
                is ByteArray -> values.put(column.columnName, value)
            }
        }
        return values
    }
}
