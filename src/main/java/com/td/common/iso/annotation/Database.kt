/*
 * Marks a database class with its name, schema version and entity classes.
 */
package com.td.common.iso.annotation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Database(val name: String, val version: Int, val entities: Array<KClass<*>>)
