/*
 * The contract for code that writes fields into a crash report, given the app context, the
 * configuration and the crash builder.
 */
package com.td.crash.collector

import android.content.Context
import com.td.crash.builder.ReportBuilder
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData

interface Collector {
    fun collect(context: Context, config: CoreConfiguration, reportBuilder: ReportBuilder, crashReportData: CrashReportData)
}
