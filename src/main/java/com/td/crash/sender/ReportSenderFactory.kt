package com.td.crash.sender

import android.content.Context
import com.td.crash.config.CoreConfiguration

/**
 * Named by class in CoreConfiguration.reportSenderFactoryNames and made through its no-arg constructor.
 */
interface ReportSenderFactory {
    /**
     * Called on every sendReports run, so senders are rebuilt each time.
     */
    fun create(context: Context, config: CoreConfiguration): ReportSender
}
