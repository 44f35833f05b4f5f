/*
 * Thin static front over android.util.Log: each method writes one message at its level under TAG,
 * adding the throwable's stack trace when one is given.
 */
package io.selvedex.sdk.component;

import android.util.Log;

/**
 * The SDK's log. The boolean marks a message the SDK's own debug switch governs; every message
 * goes to android.util.Log under one tag.
 */
public final class AbxLog {
    public static final String TAG = "selvedex";

    private AbxLog() {
    }

    public static void d(String message, boolean internal) {
        // String.valueOf turns a null message into the text "null", so Log never receives a null
        // string.
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message, boolean internal) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message, boolean internal) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void w(Throwable t, boolean internal) {
        Log.w(TAG, t);
    }

    public static void w(String message, Throwable t, boolean internal) {
        Log.w(TAG, String.valueOf(message), t);
    }

    public static void e(String message, boolean internal) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable t, boolean internal) {
        // With no message given, the throwable's own toString text becomes the message, followed
        // by its stack trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String message, Throwable t, boolean internal) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
