/*
 * Reads every remaining row of a cursor into new instances of a mapped class, using the table's
 * column definitions to decide which cursor column fills which reflected field. mapCursorToList
 * drives the loop, trying createInstance for each row and createInstanceViaFactory only when that
 * returns null. The cursor is closed when mapping ends, whether the loop finishes or fails.
 */
package com.td.common.iso.manager

import android.database.Cursor
import com.td.common.iso.IsoDatabase
import com.td.common.iso.internal.InstanceFactory
import com.td.common.utils.LogUtil

/**
 * cursor映射，将cursor中的数据转换到java对象中。
 *
 */
internal class CursorMapper<T>(private val db:IsoDatabase) {


    /**
     * Consumes and closes the cursor. Reading stops at the first failure to advance, or at any
     * error other than instantiation or access errors, which only skip the current row.
     */
    fun mapCursorToList(cursor: Cursor, clazz: Class<T>): List<T> {
        val list = ArrayList<T>()
        val tableName = db.getTableInfo().getTableName(clazz)
        // Columns come from the table mapped to clazz, so cursor columns outside that definition
        // are ignored.
        val columns = db.getTableInfo().getColumns(tableName)
        try {
            while (true) {
                try {
                    if (!cursor.moveToNext()) break
                } catch (e: Exception) {
                    LogUtil.e("moveToNext error, e: $e")
                    break
                }
                try {
                    // 调用无参构造函数实例化Bean
                    val entity = createInstance(clazz) ?: createInstanceViaFactory(clazz)

                    // 遍历所有设定好的列，cursor转化成bean
                    for (column in columns) {
                        // A column missing from the cursor (index -1) leaves the field with
                        // whatever value the new instance was constructed with.
                        val index = cursor.getColumnIndex(column.columnName)
                        val field = column.field
                        if (index != -1) {
                            field.isAccessible = true
                            // Only String, primitive int, long, double and ByteArray fields are
                            // filled; boxed types such as Integer do not equal the primitive
                            // classes and are left untouched.
                            when(field.type) {
                                String::class.java-> {
                                    field.set(entity, cursor.getString(index))
                                }
                                Double::class.javaPrimitiveType -> {
                                    field.set(entity, cursor.getDouble(index))
                                }
                                Int::class.javaPrimitiveType -> {
                                    field.set(entity, cursor.getInt(index))
                                }
                                Long::class.javaPrimitiveType -> {
                                    field.set(entity, cursor.getLong(index))
                                }
                                ByteArray::class.java -> {
                                    field.set(entity, cursor.getBlob(index))
                                }
                            }
                        }
                    }
                    // If neither creation path produced an instance, this throws, and the generic
                    // catch below ends the whole loop.
                    list.add(entity!!)
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    LogUtil.e("moveToNext error, e: $e")
                    break
                }
            }
        } finally {
            // Closing here means callers must not use the cursor after this call returns.
            cursor.close()
        }
        return list
    }

    fun createInstance(clazz: Class<T>): T? {
        return try {
            // Only a no-argument constructor is looked up; making it accessible lets private
            // constructors be used too.
            val ctor = clazz.getDeclaredConstructor()
            if (!ctor.isAccessible) ctor.isAccessible = true
            ctor.newInstance()
        } catch (e: Exception) {
            // Any failure yields null so that the caller falls back to the factory.
            null
        }
    }

    fun createInstanceViaFactory(clazz: Class<T>): T? {
        return try {
            InstanceFactory.create().newInstance(clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
