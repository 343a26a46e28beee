/*
 * Reads a stream's text, either fully as UTF-8 or until a wall-clock deadline. It then optionally
 * keeps only the lines a filter accepts and trims the result to the last maxLines lines. The
 * builder-style setters change this same instance and only affect the next read, which consumes
 * and closes the stream.
 */
package com.td.crash.util

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.math.min

class FilteredTextReader(
    private val inputStream: InputStream,
    var maxLines: Int = UNLIMITED_LINES,
    var timeoutMs: Int = UNLIMITED_TIMEOUT,
    var returnFilteredLines: ((String) -> Boolean)? = null
) {
    companion object {
        /**
         * -1 means no line limit; any other value, including 0, is passed to takeLast.
         */
        private const val UNLIMITED_LINES = -1
        private const val UNLIMITED_TIMEOUT = -1
    }

    constructor(file: File) : this(FileInputStream(file))
    constructor(filename: String) : this(File(filename))

    fun withLineLimit(lines: Int) = apply { maxLines = lines }
    fun withTimeoutMillis(millis: Int) = apply { timeoutMs = millis }
    fun withFilter(filter: ((String) -> Boolean)?) = apply { returnFilteredLines = filter }

    fun read(): String {
        val content = if (timeoutMs == UNLIMITED_TIMEOUT) {
            readAllText()
        } else {
            readWithTimeout()
        }

        // With a filter, lines are split on LF or CRLF and filtered before the limit, so maxLines
        // counts only the lines that survive. For example, maxLines 2 over lines a, b, c, where
        // the filter keeps a and c, returns a and c joined by a newline.
        return returnFilteredLines?.let { filter ->
            val filteredLines = content.split(Regex("\\r?\\n"))
                .filter(filter)
                .let { lines ->
                    if (maxLines != UNLIMITED_LINES) lines.takeLast(maxLines)
                    else lines
                }

            filteredLines.joinToString("\n")
        } ?: if (maxLines == UNLIMITED_LINES) {
            content
        } else {
            // Without a filter, CRLF endings become LF only when a line limit applies; otherwise
            // the text is returned untouched.
            content.split(Regex("\\r?\\n"))
                .takeLast(maxLines)
                .joinToString("\n")
        }
    }

    private fun readWithTimeout(): String {
        var startTime: Long
        var endTime: Long
        var bufferSize = 8192
        var buffer = ByteArray(bufferSize)

        startTime = System.currentTimeMillis()
        endTime = startTime + timeoutMs

        val outputStream = ByteArrayOutputStream()
        inputStream.use { inputStream ->
            while (true) {
                val read = readUntilDeadline(inputStream, buffer, endTime)
                // a call that reads nothing means the deadline has passed
                if (read <= 0) break
                outputStream.write(buffer, 0, read)
            }
        }
        // This decodes with the platform default charset, whereas readAllText always uses UTF-8.
        return outputStream.toString()
    }

    private fun readUntilDeadline(
        stream: InputStream,
        buffer: ByteArray,
        deadline: Long
    ): Int {
        var totalBytesRead = 0
        // Each pass reads only what available() reports, so it never waits on the stream. It loops
        // until the buffer fills, the stream reports end, or the deadline passes.
        while (System.currentTimeMillis() < deadline && totalBytesRead < buffer.size) {
            val bytesAvailable = inputStream.available()
            val bytesToRead = min(bytesAvailable, buffer.size - totalBytesRead)
            val bytesRead = stream.read(buffer, totalBytesRead, bytesToRead)
            if (bytesRead == -1) break
            totalBytesRead += bytesRead
        }
        return totalBytesRead
    }

    private fun readAllText(): String {
        return BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            .use { it.readText() }
    }
}
