/*
 * Links one table column to the entity field that holds its value, together with its key and
 * nullability flags.
 */
package com.td.common.iso.manager

import java.lang.reflect.Field

class ColumnDefinition(
    val columnName: String,
    val field: Field,
    val isPrimaryKey: Boolean,
    val isAutoGenerate: Boolean,
    val isNullable: Boolean = false
)
