package com.td.playercommon.video

import android.content.Context
import android.net.Uri

import com.td.common.utils.LogUtil
import com.td.playercommon.exoplayer2.source.MediaSource

object VideoDownloadHelper {
    fun enqueueDownload(context: Context, uri: Uri, downloadListener: TDVideoDownloadService.DownloadCallback) {
        TDVideoDownloadService.download(context, uri, downloadListener)
    }

    /**
     * The media source reads through the shared cache, so bytes that have already been downloaded
     * are served without going to the network.
     */
    fun createMediaSource(context: Context, uri: Uri): MediaSource {
        return VideoCacheHolder.getMediaSourceFactory(context).createMediaSource(uri)
    }

    fun isCached(context: Context, uri: Uri): Boolean {
        // Logs the two values that the comparison below uses.
        LogUtil.d(VideoCacheHolder.getCache(context).getContentLength(uri.toString()))
        LogUtil.d(VideoCacheHolder.getCache(context).getCachedLength(uri.toString(), 0, Long.MAX_VALUE))
        return VideoCacheHolder.getCache(context).run {
            // The URI is treated as cached when the cached bytes counted from offset 0 equal the
            // value returned by getContentLength for the same key.
            getCachedLength(uri.toString(), 0, Long.MAX_VALUE) == getContentLength(uri.toString())
        }
    }
}
