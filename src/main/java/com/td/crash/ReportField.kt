package com.td.crash

/**
 * The fields of a crash report; the name is the JSON key.
 */
enum class ReportField {
    /**
     * The constant's name is the JSON key, so renaming it changes the key in stored reports.
     */
    FAID,
    STACK_TRACE,
    STACK_TRACE_HASH,
    CUSTOM_DATA
}
