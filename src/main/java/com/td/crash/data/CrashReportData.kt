package com.td.crash.data

import com.td.crash.ReportField
import org.json.JSONObject

/**
 * One crash report: field name to value, stored as JSON.
 */
class CrashReportData(private val json: JSONObject = JSONObject()) {

    fun put(key: ReportField, value: Any?) {
        // A null value removes the key, as JSONObject.put does.
        json.put(key.name, value)
    }

    fun toMap(): Map<String, Any> = json.keys().asSequence().associateWith { json.get(it) }

    fun toJSON(): String = json.toString()

    companion object {
        // Malformed text throws.
        fun fromJSON(text: String) = CrashReportData(JSONObject(text))
    }
}
