/*
 * Helpers that turn where arguments into strings, map a field's Java type to a column type name,
 * and gather fields across a class hierarchy.
 */
package com.td.common.iso.manager

import java.lang.reflect.Field

// SQL工具方法

/**
 * 将字段条件转为String类型
 */
internal fun toSqlLiteral(param: Any): String {
    // Boxed values pass these checks as well: 5 becomes "5" and 2.5 becomes "2.5", while a Boolean
    // or Float throws.
    return if (param is String || param is Long || param is Double || param is Int) {
        param.toString()
    } else {
        throw IllegalArgumentException("Not support special argument $param.")
    }
}

/**
 * 获取数据库中，某字段的数据类型
 * @param columnField 字段
 * @return String 对应数据库中的数据类型
 */
internal fun sqlTypeOf(columnField: Field): String {
    // Boxed types such as Integer fall through to the exception, so mapped fields must be
    // primitive int, long, double, or String or ByteArray.
    val clazz = columnField.type
    return when {
        clazz == String::class.java -> {
            "TEXT"
        }
        clazz == Int::class.javaPrimitiveType -> {
            "INTEGER"
        }
        clazz == Long::class.javaPrimitiveType -> {
            "BIGINT"
        }
        clazz == Double::class.javaPrimitiveType -> {
            "DOUBLE"
        }
        clazz == ByteArray::class.java -> {
            "BLOB"
        }
        else -> {
            throw IllegalAccessException("Not support db column type.")
        }
    }
}

/**
 * 获取所有字段，包括父类中声明的字段
 */
internal fun Class<Any>.getAllFields(): List<Field> {
    val list = mutableListOf<Field>()
    // Subclass fields come first, then each superclass in turn; static fields are included, and a
    // shadowed name appears once per declaring class.
    list.addAll(declaredFields)
    var paClazz = superclass
    while (paClazz != null) {
        list.addAll(paClazz.declaredFields)
        paClazz = paClazz.superclass
    }
    return list
}
