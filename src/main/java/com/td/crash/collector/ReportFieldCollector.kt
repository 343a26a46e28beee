package com.td.crash.collector

import android.content.Context
import com.td.common.utils.LogUtil
import com.td.crash.ReportField
import com.td.crash.builder.ReportBuilder
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData

/**
 * Collects each of its fields on its own, so one failing field does not lose the others.
 */
abstract class ReportFieldCollector(private vararg val reportFields: ReportField) : Collector {

    /**
     * Called once for each field given to the constructor, in that order. It may throw.
     */
    abstract fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    )

    /**
     * Catches Throwable, so even an Error in one field leaves the other fields collected.
     */
    override fun collect(context: Context, config: CoreConfiguration, reportBuilder: ReportBuilder, crashReportData: CrashReportData) {
        for (field in reportFields) {
            try {
                collect(field, context, config, reportBuilder, crashReportData)
            } catch (e: Throwable) {
                LogUtil.e("crash field $field not collected, e: $e")
            }
        }
    }

    // One collector of a class is enough (CoreConfigurationBuilder.addCollector checks contains).
    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    /**
     * Consistent with equals, because all instances of one class share a hash.
     */
    override fun hashCode() = javaClass.hashCode()
}
