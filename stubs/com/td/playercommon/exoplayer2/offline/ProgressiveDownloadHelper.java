// Stand-in for ExoPlayer's ProgressiveDownloadHelper: a progressive file needs no preparing.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.util.List;

public final class ProgressiveDownloadHelper extends DownloadHelper {
    private final Uri uri;

    public ProgressiveDownloadHelper(Uri uri) {
        this.uri = uri;
    }

    @Override
    public ProgressiveDownloadAction getDownloadAction(byte[] data, List<Object> trackKeys) {
        return new ProgressiveDownloadAction(uri);
    }
}
