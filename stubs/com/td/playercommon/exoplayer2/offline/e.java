// Stand-in for ExoPlayer's DownloadManager (obfuscated offline.e): runs download actions into the cache.
package com.td.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.td.playercommon.exoplayer2.upstream.cache.a;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class e {
    private final com.td.playercommon.exoplayer2.upstream.cache.e dataSourceFactory;
    private final j.Deserializer deserializer;
    private final List<d> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextTaskId;

    public e(a cache, com.td.playercommon.exoplayer2.upstream.cache.e dataSourceFactory, File actionsDir,
             j.Deserializer... deserializers) {
        this.dataSourceFactory = dataSourceFactory;
        this.deserializer = deserializers[0];
    }

    public void a(d listener) {
        listeners.add(listener);
    }

    /** Queues the serialized action, downloads it on a worker thread and reports on the main thread. */
    void handleAction(byte[] actionData) {
        f task = new f(nextTaskId++, deserializer.readFromStream(actionData));
        notify(task, f.STATE_QUEUED, null);
        new Thread(() -> {
            handler.post(() -> notify(task, f.STATE_STARTED, null));
            try {
                dataSourceFactory.open(task.action.c);
                handler.post(() -> notify(task, f.STATE_COMPLETED, null));
            } catch (Exception error) {
                handler.post(() -> notify(task, f.STATE_FAILED, error));
            }
        }).start();
    }

    private void notify(f task, int state, Throwable error) {
        task.state = state;
        task.error = error;
        for (d listener : listeners) listener.onTaskStateChanged(this, task);
    }

    public interface d {
        void onInitialized(e downloadManager);

        void onTaskStateChanged(e downloadManager, f taskState);

        void onIdle(e downloadManager);
    }

    public static final class f {
        static final int STATE_QUEUED = 0;
        static final int STATE_STARTED = 1;
        static final int STATE_COMPLETED = 2;
        static final int STATE_FAILED = 4;

        public final int taskId;
        public final j action;
        public int state;
        public Throwable error;

        f(int taskId, j action) {
            this.taskId = taskId;
            this.action = action;
        }
    }
}
