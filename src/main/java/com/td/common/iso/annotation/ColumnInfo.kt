package com.td.common.iso.annotation

/**
 * FIELD only, so that on a constructor property the annotation lands on the backing field.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ColumnInfo(val name: String = "")
