package com.td.common.iso

/**
 * Base of a database class annotated with @Database; Iso.DatabaseBuilder attaches its tables.
 */
abstract class IsoDatabase {
    private lateinit var operations: DatabaseOperations

    /**
     * Throws UninitializedPropertyAccessException if called before DatabaseBuilder attaches
     * operations.
     */
    fun getTableInfo(): DatabaseOperations = operations

    internal fun attach(operations: DatabaseOperations) {
        this.operations = operations
    }
}
