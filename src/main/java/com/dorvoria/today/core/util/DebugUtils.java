/*
 * Single shared instance that reports whether a debugger is connected, using Android's Debug API.
 */
package com.dorvoria.today.core.util;

import android.os.Debug;

public final class DebugUtils {

    public static final DebugUtils INSTANCE = new DebugUtils();

    private DebugUtils() {
    }

    public boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }
}
