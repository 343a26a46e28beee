/*
 * Marks a class as a table entity, with an optional table name.
 */
package com.td.common.iso.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Entity(val tableName: String = "")
