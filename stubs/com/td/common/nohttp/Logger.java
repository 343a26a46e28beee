// Stand-in for NoHttp's Logger: logs requests to logcat when debug is on.
package com.td.common.nohttp;

import android.util.Log;

public final class Logger {

    private static boolean debug;
    private static String tag = "NoHttp";

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void d(String message) {
        if (debug) Log.d(tag, message);
    }
}
