/*
 * Fills two report fields from the report builder's exception. The first is the printed stack
 * trace, preceded by the builder's message when that message is non-empty. The second is a short
 * hex hash of the stack frames. The hash ignores line numbers and exception messages, so crashes
 * that pass through the same methods share it.
 */
package com.td.crash.collector

import android.content.Context
import android.text.TextUtils
import com.td.crash.ReportField
import com.td.crash.ReportField.STACK_TRACE
import com.td.crash.ReportField.STACK_TRACE_HASH
import com.td.crash.builder.ReportBuilder
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData
import java.io.PrintWriter
import java.io.StringWriter

class StackTraceCollector : ReportFieldCollector(STACK_TRACE, STACK_TRACE_HASH) {

    companion object {

        private fun formatTrace(header: String?, t: Throwable?): String {
            val writer = StringWriter()
            // use closes the PrintWriter, flushing it before writer.toString() reads the buffer.
            PrintWriter(writer).use { pr ->
                if (header != null && !TextUtils.isEmpty(header)) {
                    pr.println(header)
                }
                // A null exception leaves only the header in the output.
                t?.printStackTrace(pr)
            }
            return writer.toString()
        }

        // Hash over class and method names of the whole cause chain, so line numbers do not affect it
        private fun computeStackHash(th: Throwable?): String {
            val value = StringBuilder()
            var throwable = th
            // Follows cause links until one is null. Names are joined without separators, so class
            // A with method bc yields the same text as class Ab with method c.
            while (throwable != null) {
                throwable.stackTrace.forEach {
                    value.append(it.className)
                    value.append(it.methodName)
                }
                throwable = throwable.cause
            }
            // toHexString prints the 32-bit hash unsigned, so -1 becomes ffffffff.
            return Integer.toHexString(value.toString().hashCode())
        }
    }

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        when (reportField) {
            STACK_TRACE -> target.put(STACK_TRACE, formatTrace(reportBuilder.message, reportBuilder.exception))
            STACK_TRACE_HASH -> target.put(STACK_TRACE_HASH, computeStackHash(reportBuilder.exception))
            else -> throw IllegalArgumentException()
        }
    }
}
