// Stand-in for ExoPlayer's DownloadService: a started service that hands download actions to its manager.
package com.td.playercommon.exoplayer2.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.td.playercommon.exoplayer2.scheduler.Scheduler;

public abstract class DownloadService extends Service {
    private static final String KEY_ACTION = "download_action";
    private DownloadManager downloadManager;

    protected abstract DownloadManager getDownloadManager();

    /**
     * It is never called here, while ExoPlayer's service uses it to restart downloads once
     * requirements are met.
     */
    protected abstract Scheduler getScheduler();

    /** Starts the service with the action to run. */
    public static void startWithAction(Context context, Class<? extends DownloadService> clazz, ProgressiveDownloadAction action) {
        context.startService(new Intent(context, clazz).putExtra(KEY_ACTION, action.toByteArray()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = getDownloadManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] action = intent == null ? null : intent.getByteArrayExtra(KEY_ACTION);
        if (action != null) downloadManager.handleAction(action);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
