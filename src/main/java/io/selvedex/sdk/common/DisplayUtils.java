/*
 * Converts a density-independent length to pixels by multiplying by the display density, returning
 * -1 when no context is given.
 */
package io.selvedex.sdk.common;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;

public abstract class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            AbxLog.w("DisplayUtils$dpToPx context is null", true);
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
