package com.td.common.iso.annotation

/**
 * FIELD target, like ColumnInfo, so on a constructor property it lands on the backing field.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey(val autoGenerate: Boolean = false)
