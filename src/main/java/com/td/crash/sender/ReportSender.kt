package com.td.crash.sender

import android.content.Context
import com.td.crash.data.CrashReportData

/**
 * Every configured sender gets each report, and one failure keeps the report.
 */
interface ReportSender {
    /**
     * Throws when the report was not delivered, so it is kept for the next start.
     */
    fun send(context: Context, errorContent: CrashReportData)
}
