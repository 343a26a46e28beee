/*
 * Lets concurrent requests for the same progressive video URI share one download and report its
 * result to every requester. A concurrent map in the companion object, keyed by URI, holds the
 * callbacks waiting on each URI. The first request for a URI creates its list and prepares a
 * ProgressiveDownloadHelper, while later requests only join that list. When preparation finishes,
 * PrepareCallback turns the helper into a download action and starts this service with it, or
 * fails every waiting callback if that step throws. TaskStateListener, registered on the download
 * manager, removes a URI's entry when its task completes or fails and notifies each callback.
 */
package com.td.playercommon.video

import android.content.Context
import android.net.Uri

import com.td.common.utils.LogUtil
import com.td.playercommon.exoplayer2.offline.DownloadService
import com.td.playercommon.exoplayer2.offline.DownloadHelper
import com.td.playercommon.exoplayer2.offline.DownloadManager
import com.td.playercommon.exoplayer2.offline.DownloadManager.TaskState
import com.td.playercommon.exoplayer2.offline.ProgressiveDownloadAction
import com.td.playercommon.exoplayer2.offline.ProgressiveDownloadHelper
import com.td.playercommon.exoplayer2.scheduler.Scheduler
import com.td.playercommon.exoplayer2.util.Util

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class TDVideoDownloadService : DownloadService() {
    companion object {
        /**
         * This map is shared by download, PrepareCallback and TaskStateListener. While a URI has
         * an entry, new requests for it are attached to the existing download instead of starting
         * another one.
         */
        private val downloadListeners = ConcurrentHashMap<Uri, MutableList<DownloadCallback>>()

        fun getDownloadListeners() = downloadListeners

        /**
         * For example, if a first call for a URI stores [a] and starts preparing, and a second
         * call then finds the list and makes it [a, b], completion later calls onDownloadSuccess
         * on both a and b.
         */
        fun download(context: Context, uri: Uri, downloadListener: DownloadCallback) {
            getDownloadListeners()[uri]?.let {
                it += downloadListener
            } ?: run {
                LogUtil.d("create listener list $uri")
                getDownloadListeners().put(uri, mutableListOf(downloadListener))
                startDownload(context, uri, downloadListener)
            }
        }

        /**
         * The helper is passed into its own callback because getDownloadAction is called on it
         * once preparation has finished.
         */
        private fun startDownload(context: Context, uri: Uri, downloadListener: DownloadCallback): ProgressiveDownloadHelper {
            val helper = ProgressiveDownloadHelper(uri)
            helper.prepare(PrepareCallback(helper, uri, context, downloadListener))
            return helper
        }

        class PrepareCallback(
            private val helper: ProgressiveDownloadHelper,
            private val uri: Uri,
            private val context: Context,
            private val listener: DownloadCallback) : DownloadHelper.Callback {

            /**
             * The action is built with the URI's UTF-8 bytes as its data and an empty list as the
             * second argument. From here on, results arrive through TaskStateListener rather than
             * this callback.
             */
            override fun onPrepared(helper: DownloadHelper?) {
                LogUtil.d("on prepare")
                try {
                    val download =
                        this.helper.getDownloadAction(Util.getUtf8Bytes(uri.toString()), emptyList())
                    DownloadService.startWithAction(
                        context, TDVideoDownloadService::class.java, download)
                } catch (e: Exception) {
                    LogUtil.d("catch an exception, try to clear listener")
                    // The one download serves every caller waiting on the URI, so the entry is
                    // dropped and each of them is failed. They are notified after the removal, so
                    // a retry from inside onDownloadFailed starts a fresh download instead of
                    // joining the failed one.
                    (getDownloadListeners().remove(uri) ?: listOf(listener)).forEach { it.onDownloadFailed(e) }
                    e.printStackTrace()
                }
            }

            override fun onPrepareError(helper: DownloadHelper?, e: IOException?) {
                e?.printStackTrace()
                LogUtil.d("catch an exception, try to clear listener")
                // A null IOException is replaced with a RuntimeException so that callers always
                // receive a non-null Throwable. Every caller waiting on the URI is failed, as above.
                val error = e ?: RuntimeException("Unknown error during preparation")
                (getDownloadListeners().remove(uri) ?: listOf(listener)).forEach { it.onDownloadFailed(error) }
            }
        }
    }

    /**
     * Receives download manager events and settles the callback lists in the shared map by URI.
     */
    class TaskStateListener : DownloadManager.Listener {
        override fun onInitialized(downloadManager: DownloadManager?) {
            LogUtil.d("TDVideoDownloadService on initialized")
        }

        override fun onTaskStateChanged(downloadManager: DownloadManager?, taskState: TaskState?) {
            taskState?.run {
                // When a task is queued or started and its URI has no entry yet, such as a task
                // the manager runs without a download call, an empty list is stored. A later
                // download call for that URI then joins the running task instead of starting a
                // second one.
                when (state) {
                    // queued
                    TaskState.STATE_QUEUED -> {
                        LogUtil.d("TDVideoDownloadService on download task queued $taskId ${action.uri}")
                        if (getDownloadListeners().containsKey(action.uri) &&
                            (getDownloadListeners()[action.uri] != null)) {
                        } else {
                            LogUtil.d("TDVideoDownloadService on download task queued $taskId, create new list")
                            getDownloadListeners().put(action.uri, mutableListOf())
                        }
                    }
                    // started
                    TaskState.STATE_STARTED -> {
                        LogUtil.d("TDVideoDownloadService on download task started $taskId ${action.uri}")
                        if (getDownloadListeners().containsKey(action.uri) &&
                            (getDownloadListeners()[action.uri] != null)) {
                        } else {
                            LogUtil.d("TDVideoDownloadService on download task started $taskId, create new list")
                            getDownloadListeners().put(action.uri, mutableListOf())
                        }
                    }
                    // completed
                    TaskState.STATE_COMPLETED -> {
                        LogUtil.d("TDVideoDownloadService on download task completed $taskId ${action.uri}")
                        // The entry is removed before any callback runs, so a callback that calls
                        // download again for the same URI starts a new download. If the URI has no
                        // entry, nobody is notified.
                        getDownloadListeners().remove(action.uri)?.let {
                            LogUtil.d("TDVideoDownloadService on download task completed $taskId, call back list")
                            it.forEach {
                                LogUtil.d("TDVideoDownloadService on download task completed $taskId, call back")
                                it.onDownloadSuccess()
                            }
                        }
                    }
                    // failed
                    TaskState.STATE_FAILED -> {
                        // error is the failure recorded on the task state, and the same Throwable
                        // is passed to each waiting callback.
                        LogUtil.d("TDVideoDownloadService on download task failed $taskId ${action.uri}")
                        error.printStackTrace()
                        getDownloadListeners().remove(action.uri)?.forEach {
                            it.onDownloadFailed(error)
                        }
                    }
                }
            }
        }

        override fun onIdle(downloadManager: DownloadManager?) {
        }
    }

    private fun buildDownloadManager(): DownloadManager {
        // The manager uses the shared cache, data source factory and actions directory from
        // VideoCacheHolder, so downloaded bytes go into the same cache that playback reads.
        return DownloadManager(VideoCacheHolder.getCache(this),
            VideoCacheHolder.getCacheDataSourceFactory(this),
            VideoCacheHolder.getActionsDir(this),
            ProgressiveDownloadAction.DESERIALIZER).apply {
            LogUtil.d("add listener")
            // The TaskStateListener is attached to each manager built here, so task events reach
            // the shared callback map.
            addListener(TaskStateListener())
        }
    }

    /**
     * No scheduler is supplied to the service.
     */
    override fun getScheduler(): Scheduler? = null

    override fun getDownloadManager(): DownloadManager = buildDownloadManager()

    /**
     * Success carries no data. Failure carries the error from preparation, action creation or the
     * download task.
     */
    interface DownloadCallback {
        fun onDownloadSuccess()

        fun onDownloadFailed(e: Throwable)
    }
}
