/*
 * Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters, not served
 * here): replaces its Converters, which turn a colour given where a drawable is expected into a drawable.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

public class Converters {
    private Converters() {
    }

    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
