/*
 * Writes the device advertising id into the crash report under FAID, the only field this collector
 * is constructed for.
 */
package com.td.crash.collector

import android.content.Context
import com.td.common.utils.DeviceInfo
import com.td.crash.ReportField
import com.td.crash.ReportField.FAID
import com.td.crash.builder.ReportBuilder
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData

class FaidCollector : ReportFieldCollector(FAID) {

    override fun collect(
        reportField: ReportField,
        context: Context,
        config: CoreConfiguration,
        reportBuilder: ReportBuilder,
        target: CrashReportData
    ) {
        when (reportField) {
            // The id is stored as returned; any other field throws, because this collector is
            // registered for FAID alone.
            FAID -> target.put(FAID, DeviceInfo.instance.getAdvertisingId(context))
            else -> throw IllegalArgumentException()
        }
    }
}
