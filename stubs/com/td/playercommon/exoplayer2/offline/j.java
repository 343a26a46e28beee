// Stand-in for ExoPlayer's ProgressiveDownloadAction (obfuscated offline.j): download one URI; i is its deserializer.
package com.td.playercommon.exoplayer2.offline;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

public final class j {
    public static final Deserializer i = data -> new j(Uri.parse(new String(data, StandardCharsets.UTF_8)));

    public final Uri c;

    j(Uri uri) {
        this.c = uri;
    }

    byte[] toByteArray() {
        return c.toString().getBytes(StandardCharsets.UTF_8);
    }

    public interface Deserializer {
        j readFromStream(byte[] data);
    }
}
