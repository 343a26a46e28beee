/*
 * create looks up the Unsafe singleton through its private theUnsafe field, and its
 * allocateInstance method, a single time. newInstance invokes that method for each class, so no
 * constructor body or field initialiser runs and every field starts at its default zero or null.
 */
package com.td.common.iso.internal

import java.lang.reflect.Method

/**
 * Creates an instance without calling a constructor (sun.misc.Unsafe), for entities with no no-arg constructor.
 */
internal class InstanceFactory private constructor(private val unsafe: Any, private val allocate: Method) {

    @Suppress("UNCHECKED_CAST")
    fun <T> newInstance(clazz: Class<T>): T = allocate.invoke(unsafe, clazz) as T

    companion object {
        fun create(): InstanceFactory {
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val field = unsafeClass.getDeclaredField("theUnsafe")
            field.isAccessible = true
            return InstanceFactory(field.get(null)!!, unsafeClass.getMethod("allocateInstance", Class::class.java))
        }
    }
}
