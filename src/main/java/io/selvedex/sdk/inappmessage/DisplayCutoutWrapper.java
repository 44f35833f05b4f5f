/*
 * Forwards each safe-inset query to the wrapped android.view.DisplayCutout, a platform class from
 * API level 28.
 */
package io.selvedex.sdk.inappmessage;

import android.view.DisplayCutout;

/**
 * The safe insets of a display cutout, as WindowInsetsWrapper.getDisplayCutout hands them on.
 */
public final class DisplayCutoutWrapper {
    public final DisplayCutout cutout;

    /**
     * The cutout must be non-null before any getter runs, because each getter dereferences it on
     * every call.
     */
    public DisplayCutoutWrapper(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    public int getSafeInsetLeft() {
        return cutout.getSafeInsetLeft();
    }

    public int getSafeInsetTop() {
        return cutout.getSafeInsetTop();
    }

    public int getSafeInsetRight() {
        return cutout.getSafeInsetRight();
    }

    public int getSafeInsetBottom() {
        return cutout.getSafeInsetBottom();
    }
}
