// Stand-in for ExoPlayer's DownloadHelper: prepares media and builds its download action.
package com.td.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public abstract class DownloadHelper {
    /** Prepares and answers on the main thread. */
    public void prepare(Callback callback) {
        // Always reports success here; onPrepareError is never called.
        new Handler(Looper.getMainLooper()).post(() -> callback.onPrepared(this));
    }

    public abstract ProgressiveDownloadAction getDownloadAction(byte[] data, List<Object> trackKeys);

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }
}
