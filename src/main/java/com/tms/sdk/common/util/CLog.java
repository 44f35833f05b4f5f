/*
 * Static logger shared by the whole SDK, with one tag and one debug switch for the process. Only d
 * is gated by that switch, while i, w and e always log.
 */
package com.tms.sdk.common.util;

import android.util.Log;

/**
 * The SDK's log: debug lines only while debugging is enabled (TMS.Builder.setDebugEnabled).
 */
public class CLog {
    private static boolean debugEnabled = false;
    private static String tag = "TMS";

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setTag(String value) {
        // A null or empty tag is ignored, so the previous tag, "TMS" at start, stays in use.
        if (value != null && value.length() > 0) {
            tag = value;
        }
    }

    public static void d(String msg) {
        if (debugEnabled) {
            // String.valueOf writes a null message as "null" instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
