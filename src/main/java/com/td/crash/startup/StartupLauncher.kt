/*
 * Runs startup work off the main thread: start posts to the main looper, which then starts a
 * worker thread. That thread notes whether crash reports exist, runs each loaded startup
 * processor, and asks the scheduler to send reports only when delayed is true and reports were
 * found.
 */
package com.td.crash.startup

import android.content.Context
import android.os.Handler
import com.td.crash.config.CoreConfiguration
import com.td.crash.file.CrashFileStore
import com.td.crash.scheduler.SchedulerStarter

class StartupLauncher(
    private val context: Context,
    private val config: CoreConfiguration,
    private val schedulerStarter: SchedulerStarter
) {

    private val fileManager = CrashFileStore(context)

    fun start(delayed: Boolean) {
        val handler = Handler(context.mainLooper)
        handler.post { startInBackground(this, delayed) }
    }

    private fun startInBackground(launcher: StartupLauncher, delayed: Boolean) {
        Thread { runStartup(launcher, delayed) }.start()
    }

    private fun runStartup(launcher: StartupLauncher, delayed: Boolean) {
        // Sampled before the processors run, so anything they do to stored reports does not change
        // the scheduling decision below.
        val hasNoCrashFiles = launcher.fileManager.listReports().isEmpty()

        launcher.config.startupProcessorLoader().load(launcher.config).forEach { processor ->
            processor.processStartup(launcher.context, launcher.config)
        }

        if (delayed && !hasNoCrashFiles) {
            launcher.schedulerStarter.scheduleReports(null)
        }
    }
}
