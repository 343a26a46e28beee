/*
 * Crash reporting settings: off by default, with stack trace and FAID collectors preset, and no
 * schedulers or sender names until added. TDCrash.init returns at once while enabled is false.
 */
package com.td.crash.config

import com.td.crash.collector.Collector
import com.td.crash.collector.FaidCollector
import com.td.crash.collector.StackTraceCollector
import com.td.crash.scheduler.SenderSchedulerFactory
import com.td.crash.startup.StartupProcessorLoader

class CoreConfiguration {
    var enabled = false

    val collectors: MutableList<Collector> = mutableListOf(StackTraceCollector(), FaidCollector())

    val senderSchedulerFactories: MutableList<SenderSchedulerFactory> = mutableListOf()

    val reportSenderFactoryNames: MutableList<String> = mutableListOf()

    fun startupProcessorLoader() = StartupProcessorLoader()
}
