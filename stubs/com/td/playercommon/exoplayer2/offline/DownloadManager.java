// Stand-in for ExoPlayer's DownloadManager: runs download actions into the cache.
package com.td.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.td.playercommon.exoplayer2.upstream.cache.Cache;
import com.td.playercommon.exoplayer2.upstream.cache.CacheDataSourceFactory;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManager {
    private final CacheDataSourceFactory dataSourceFactory;
    private final ProgressiveDownloadAction.Deserializer deserializer;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextTaskId;

    /**
     * The cache and actions folder are ignored and only the first deserializer is read, so pending
     * actions do not survive a restart as they do in ExoPlayer.
     */
    public DownloadManager(Cache cache, CacheDataSourceFactory dataSourceFactory, File actionsDir,
                           ProgressiveDownloadAction.Deserializer... deserializers) {
        this.dataSourceFactory = dataSourceFactory;
        this.deserializer = deserializers[0];
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Queues the serialized action, downloads it on a worker thread and reports on the main thread. */
    void handleAction(byte[] actionData) {
        TaskState task = new TaskState(nextTaskId++, deserializer.readFromStream(actionData));
        notify(task, TaskState.STATE_QUEUED, null);
        new Thread(() -> {
            handler.post(() -> notify(task, TaskState.STATE_STARTED, null));
            try {
                dataSourceFactory.open(task.action.uri);
                handler.post(() -> notify(task, TaskState.STATE_COMPLETED, null));
            } catch (Exception error) {
                handler.post(() -> notify(task, TaskState.STATE_FAILED, error));
            }
        }).start();
    }

    private void notify(TaskState task, int state, Throwable error) {
        task.state = state;
        task.error = error;
        for (Listener listener : listeners) listener.onTaskStateChanged(this, task);
    }

    /**
     * This stub never calls onInitialized or onIdle.
     */
    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        void onIdle(DownloadManager downloadManager);
    }

    /**
     * ExoPlayer also has STATE_CANCELED and progress fields, which this stub lacks.
     */
    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final ProgressiveDownloadAction action;
        public int state;
        public Throwable error;

        TaskState(int taskId, ProgressiveDownloadAction action) {
            this.taskId = taskId;
            this.action = action;
        }
    }
}
