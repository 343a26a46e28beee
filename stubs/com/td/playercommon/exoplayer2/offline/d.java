// Stand-in for ExoPlayer's DownloadHelper (obfuscated offline.d): prepares media and builds its download action.
package com.td.playercommon.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public abstract class d {
    /** Prepares and answers on the main thread. */
    public void a(b callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPrepared(this));
    }

    public abstract j a(byte[] data, List<Object> trackKeys);

    public interface b {
        void onPrepared(d helper);

        void onPrepareError(d helper, IOException e);
    }
}
