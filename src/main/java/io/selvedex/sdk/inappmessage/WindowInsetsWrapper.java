/*
 * Holds window insets as a plain Object and casts to WindowInsets on each read; the display cutout
 * is read only on API 28 and up. Equality and hash follow the wrapped object.
 */
package io.selvedex.sdk.inappmessage;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Wrapper for display window insets
 */
public final class WindowInsetsWrapper {
    /**
     * Must be a WindowInsets: any other object makes each getter throw ClassCastException.
     */
    public final Object insets;

    public WindowInsetsWrapper(final Object insets) {
        this.insets = insets;
    }

    public DisplayCutoutWrapper getDisplayCutout() {
        // Below Android P, or when the insets report no cutout, this returns null, so callers must
        // treat null as no cutout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowInsets currentInsets = (WindowInsets) insets;
            final DisplayCutout cutout = currentInsets.getDisplayCutout();
            if(cutout == null) {
                return null;
            }
            return new DisplayCutoutWrapper(cutout);
        }

        return null;
    }

    public int getSystemWindowInsetBottom() {
        return ((WindowInsets) insets).getSystemWindowInsetBottom();
    }

    public int getSystemWindowInsetLeft() {
        return ((WindowInsets) insets).getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetRight() {
        return ((WindowInsets) insets).getSystemWindowInsetRight();
    }

    public int getSystemWindowInsetTop() {
        return ((WindowInsets) insets).getSystemWindowInsetTop();
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        final WindowInsetsWrapper that = (WindowInsetsWrapper) o;
        // Two wrappers are equal when both hold null or their wrapped objects are equal, matching
        // hashCode below.
        return insets == null ? that.insets == null : insets.equals(that.insets);
    }

    @Override
    public int hashCode() {
        return insets == null ? 0 : insets.hashCode();
    }
}
