/*
 * Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters, not served
 * here): replaces its ImageViewBindingAdapter, the adapter bindings call for android:src with a drawable.
 */
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageViewBindingAdapter {
    private ImageViewBindingAdapter() {
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
