/*
 * Captures the Application object as the app process starts and hands it to AppContextHolder, so
 * other code can reach a Context without being passed one. Every data method is a stub that
 * answers null or 0, so the provider serves no data.
 */
package com.td.core.context

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class TDContextProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Android creates providers before Application.onCreate runs, so the holder is filled
        // before application code asks for it.
        val application = context!!.applicationContext as Application
        AppContextHolder.setApplication(application)
        return true
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }
}
