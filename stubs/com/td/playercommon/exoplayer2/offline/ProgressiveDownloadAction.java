// Stand-in for ExoPlayer's ProgressiveDownloadAction: download one URI; DESERIALIZER reads it back.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

public final class ProgressiveDownloadAction {
    public static final Deserializer DESERIALIZER = data -> new ProgressiveDownloadAction(Uri.parse(new String(data, StandardCharsets.UTF_8)));

    public final Uri uri;

    ProgressiveDownloadAction(Uri uri) {
        this.uri = uri;
    }

    /**
     * Writes just the URI, not ExoPlayer's versioned format.
     */
    byte[] toByteArray() {
        return uri.toString().getBytes(StandardCharsets.UTF_8);
    }

    public interface Deserializer {
        ProgressiveDownloadAction readFromStream(byte[] data);
    }
}
