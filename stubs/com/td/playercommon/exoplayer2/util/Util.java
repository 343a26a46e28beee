// Stand-in for ExoPlayer's Util: user agent and UTF-8 bytes.
package com.td.playercommon.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        // Omits the app version and ExoPlayerLib tag that ExoPlayer adds.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public static byte[] getUtf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
