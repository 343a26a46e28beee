package com.td.crash.scheduler

import android.content.Context
import com.td.crash.config.CoreConfiguration
import com.td.crash.sender.SendingConductor
import java.io.File

class SchedulerStarter(private val context: Context, private val config: CoreConfiguration) {

    /**
     * Sends the given report, or all stored reports when it is null. Without a configured scheduler
     * they are sent on the calling thread, which StartupLauncher keeps off the main thread.
     */
    fun scheduleReports(report: File?) {
        // Only the first factory is used. The fallback sends as soon as scheduleReportSending is
        // called.
        val scheduler = config.senderSchedulerFactories.firstOrNull()?.create(context, config)
            ?: SenderScheduler { SendingConductor(context, config).sendReports(report) }
        scheduler.scheduleReportSending()
    }
}
