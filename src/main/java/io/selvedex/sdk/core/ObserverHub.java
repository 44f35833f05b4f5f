/*
 * Holds a shared observer list together with a Handler bound to the main thread's Looper.
 */
package io.selvedex.sdk.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class ObserverHub {

    public final ArrayList observers = new ArrayList();
    public final Handler handler = new Handler(Looper.getMainLooper());
}
