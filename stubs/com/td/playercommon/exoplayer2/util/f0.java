// Stand-in for ExoPlayer's Util (obfuscated util.f0): user agent and UTF-8 bytes.
package com.td.playercommon.exoplayer2.util;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class f0 {
    public static String c(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public static byte[] e(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
