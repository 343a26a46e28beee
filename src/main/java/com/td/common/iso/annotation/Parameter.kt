package com.td.common.iso.annotation

/**
 * Names the column that a DAO method parameter is matched against in BaseDao's WHERE clause.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Parameter(val columnName: String)
