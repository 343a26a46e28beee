/*
 * Accumulates settings into one CoreConfiguration, which build returns. Each add method calls its
 * lambda immediately and appends the result only if an equal entry is not already present, so
 * repeated additions are ignored. Report senders are stored by class name rather than as
 * instances.
 */
package com.td.crash.config

import com.td.crash.collector.Collector
import com.td.crash.scheduler.SenderSchedulerFactory
import com.td.crash.sender.ReportSenderFactory

class CoreConfigurationBuilder {

    private val config = CoreConfiguration()


    /**
     * With no argument this sets enabled to true.
     */
    fun enable(enabled: Boolean = true): CoreConfigurationBuilder =
        apply { config.enabled = enabled }

    /**
     * Adds a report field collector to be used when building the report.
     */
    fun addCollector(collect: () -> Collector): CoreConfigurationBuilder = apply {
        val collector = collect.invoke()
        if (!config.collectors.contains(collector)) {
            config.collectors.add(collector)
        }
    }

    fun addSenderScheduler(senderScheduler: () -> SenderSchedulerFactory) = apply {
        val senderSchedulerFactory = senderScheduler.invoke()
        if (!config.senderSchedulerFactories.contains(senderSchedulerFactory)) {
            config.senderSchedulerFactories.add(senderSchedulerFactory)
        }
    }

    /**
     * Adds a [ReportSenderFactory] class, stored by its name.
     */
    fun <T : ReportSenderFactory> addReportSender(reportSenderFactoryClazz: () -> Class<T>) =
        apply {
            val enabledPlugin = reportSenderFactoryClazz.invoke()
            if (!config.reportSenderFactoryNames.contains(enabledPlugin.name)) {
                config.reportSenderFactoryNames.add(enabledPlugin.name)
            }
        }

    /**
     * Returns the same mutable instance every time, so builder calls made after build still change
     * it.
     */
    fun build() = config
}
