/*
 * Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters, not served
 * here): replaces its ViewBindingAdapter, the adapter bindings call for android:background.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {
    private ViewBindingAdapter() {
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
