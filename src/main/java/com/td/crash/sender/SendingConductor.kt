/*
 * Sends stored crash reports through senders built by reflection from the configured factory
 * names, and keeps any report that fails.
 */
package com.td.crash.sender

import android.content.Context
import com.td.common.utils.LogUtil
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData
import com.td.crash.file.CrashFileStore
import java.io.File

/**
 * Sends reports to every configured sender; a report is deleted only when all of them succeeded.
 */
class SendingConductor(private val context: Context, private val config: CoreConfiguration) {

    fun sendReports(report: File?) {
        val store = CrashFileStore(context)
        // Each name must be a class with a no-arg constructor that implements ReportSenderFactory.
        // A failure here throws outside the per-report try, so no report is touched.
        val senders = config.reportSenderFactoryNames.map {
            (Class.forName(it).getDeclaredConstructor().newInstance() as ReportSenderFactory).create(context, config)
        }
        // With no sender names configured, every report stays on disk.
        if (senders.isEmpty()) return
        for (file in report?.let { listOf(it) } ?: store.listReports()) {
            try {
                val data = CrashReportData.fromJSON(file.readText())
                // The first sender that throws stops the remaining senders for this report and
                // skips the delete. The report is then sent again to every sender on the next run.
                senders.forEach { it.send(context, data) }
                store.delete(file)
            } catch (e: Exception) {
                LogUtil.e("crash report not sent, kept: $e")
            }
        }
    }
}
