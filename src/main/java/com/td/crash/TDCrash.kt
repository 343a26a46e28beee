package com.td.crash

import android.app.Application
import com.td.common.utils.LogUtil
import com.td.crash.builder.ReportBuilder
import com.td.crash.config.CoreConfiguration
import com.td.crash.data.CrashReportData
import com.td.crash.file.CrashFileStore
import com.td.crash.scheduler.SchedulerStarter
import com.td.crash.startup.StartupLauncher
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Stores a report of each uncaught exception and sends the stored reports at the next init.
 */
object TDCrash {
    private val installed = AtomicBoolean(false)
    private val customData = ConcurrentHashMap<String, String>()

    @Volatile
    private lateinit var app: Application

    @Volatile
    private lateinit var config: CoreConfiguration

    @JvmStatic
    fun init(app: Application, config: CoreConfiguration) {
        // When disabled, no handler is installed and stored reports are not sent.
        if (!config.enabled) return
        // Both are set before the handler is installed because saveReport reads them. A later init
        // replaces them for the handler already installed.
        this.app = app
        this.config = config
        // TDSDK runs init again after a failed init: the handler is installed only once, so it never
        // chains to itself.
        if (installed.compareAndSet(false, true)) {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                saveReport(e)
                // Without a previous handler, print as the JVM does.
                if (previous != null) previous.uncaughtException(thread, e) else e.printStackTrace()
            }
        }
        // This runs on every enabled init, including repeated ones, not only the first.
        StartupLauncher(app, config, SchedulerStarter(app, config)).start(true)
    }

    /**
     * The pair goes into every later report as CUSTOM_DATA; returns the previous value.
     */
    @JvmStatic
    fun setCustomData(key: String, value: String): String? = customData.put(key, value)

    /**
     * This must never throw. It runs inside the uncaught-exception handler, and the previous
     * handler still has to be called afterwards.
     */
    private fun saveReport(e: Throwable) {
        try {
            val builder = ReportBuilder(exception = e)
            val data = CrashReportData()
            config.collectors.forEach { it.collect(app, config, builder, data) }
            // This is put after the collectors, so it replaces any CUSTOM_DATA a collector wrote.
            // An empty map is still written as {}.
            data.put(ReportField.CUSTOM_DATA, JSONObject(customData))
            CrashFileStore(app).saveReport(data)
        } catch (t: Throwable) {
            LogUtil.e("crash report not saved, e: $t")
        }
    }
}
