// Stand-in for ExoPlayer's ProgressiveDownloadHelper (obfuscated offline.k): a progressive file needs no preparing.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.util.List;

public final class k extends d {
    private final Uri uri;

    public k(Uri uri) {
        this.uri = uri;
    }

    @Override
    public j a(byte[] data, List<Object> trackKeys) {
        return new j(uri);
    }
}
