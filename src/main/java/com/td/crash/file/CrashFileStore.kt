/*
 * Saves, lists and deletes crash report files. SendingConductor lists them and deletes a file only
 * after every sender has accepted it.
 */
package com.td.crash.file

import android.content.Context
import com.td.crash.data.CrashReportData
import java.io.File
import java.util.UUID

/**
 * Crash reports as JSON files in filesDir/td_crash_reports, named by creation time.
 */
class CrashFileStore(context: Context) {
    private val dir = File(context.filesDir, "td_crash_reports")

    fun listReports(): List<File> =
        dir.listFiles { f -> f.name.endsWith(".json") }?.sortedBy { it.name } ?: emptyList()

    fun saveReport(data: CrashReportData): File {
        dir.mkdirs()
        // The random UUID keeps two reports saved in the same millisecond from overwriting each
        // other.
        return File(dir, "${System.currentTimeMillis()}-${UUID.randomUUID()}.json").apply { writeText(data.toJSON()) }
    }

    fun delete(file: File) {
        file.delete()
    }
}
