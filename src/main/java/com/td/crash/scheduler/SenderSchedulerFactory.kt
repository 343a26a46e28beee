/*
 * Lets configuration supply how crash reports are scheduled for sending. SchedulerStarter uses
 * only the first factory.
 */
package com.td.crash.scheduler

import android.content.Context
import com.td.crash.config.CoreConfiguration

interface SenderSchedulerFactory {
    fun create(context: Context, config: CoreConfiguration): SenderScheduler
}

/**
 * Declared as a fun interface so that SchedulerStarter's fallback can be a lambda.
 */
fun interface SenderScheduler {
    fun scheduleReportSending()
}
