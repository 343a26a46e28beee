/*
 * Builds AND-joined where clauses with '?' placeholders, either from reflected fields resolved to
 * their column names or from column names given directly. It also converts the bound arguments to
 * strings through toSqlLiteral so that they line up with those placeholders.
 */
package com.td.common.iso.manager

import android.text.TextUtils
import com.td.common.iso.IsoDatabase
import java.lang.reflect.Field

/**
 * where语句构建工具。
 *
 */
internal class WhereClauseBuilder(private val db: IsoDatabase) {

    /**
     * 查询where条件里对应的字段属性
     */
    private fun findColumnName(field: Field, list: List<ColumnDefinition>): String {
        // A field not among the table's columns yields an empty name, which produces a bare "=?"
        // term.
        var column = ""
        for (columnDefinition in list) {
            if (field == columnDefinition.field) {
                column = columnDefinition.columnName
                break
            }
        }
        return column
    }

    /**
     * 构建基本的where子句, 形如: 'field1=? AND field2=?'.
     *
     * @param condition 每个字段对应的比较符, 例如 "=", ">"; 为空时统一使用 "="
     * @return 构建好的子句; 字段为空时, 结果为空字符串, 表示无限制
     */
    fun buildWhereClause(whereClauseFields: Array<Field>, condition: Array<String>?, tableName:String): String {
        val columns = db.getTableInfo().getColumns(tableName)
        // When condition is given, it must pair one comparator with each field by index.
        if (condition != null && condition.size != whereClauseFields.size) {
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        }
        var clause = ""
        for ((i,field) in whereClauseFields.withIndex()) {
            val column = findColumnName(field, columns)
            val and = if (TextUtils.isEmpty(clause)) "" else " AND "
            val equalTo = if (condition == null || condition.isEmpty()) "=" else condition[i]
            // Example: two fields mapped to columns x and y give "x=? AND y=?" when condition is
            // null, and "x=? AND y>?" with ["=", ">"].
            clause += and + column + equalTo + '?'
        }
        return clause
    }

    /**
     * 构建基本的where子句, 形如: 'field1=? AND field2=?'.
     *
     * @param condition 每个列名对应的比较符, 例如 "=", ">"; 为空时统一使用 "="
     * @return 构建好的子句; 列名为空时, 结果为空字符串, 表示无限制
     */
    fun buildWhereClause(whereClauseString: Array<String>, condition: Array<String>?): String {
        if (condition != null && condition.size != whereClauseString.size) {
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        }
        var clause = ""
        for (i in whereClauseString.indices) {
            // Names are inserted as given, without checks or quoting.
            val column = whereClauseString[i]
            val andsql = if (TextUtils.isEmpty(clause)) "" else " AND "
            val equalTo = if (condition == null || condition.isEmpty()) "=" else condition[i]
            clause += andsql + column + equalTo + '?'
        }
        return clause
    }

    /**
     * 将where的参数转为String数组, 以适配数据库接口。
     * @param args where语句中的参数
     * @return String[] 转换为字符串的参数
     */
    fun toArgStrings(args: Array<Any>): Array<String> {
        // Order is kept so each string matches its placeholder; for example, [5, "x"] gives ["5",
        // "x"], and any unsupported type throws IllegalArgumentException.
        return args.map { toSqlLiteral(it) }.toTypedArray()
    }
}
