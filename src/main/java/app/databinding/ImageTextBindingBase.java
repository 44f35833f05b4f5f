/*
 * Holds the six views shared by a strip-style layout: a back button, left and right icons, and
 * title, subtitle and hint texts. Subclasses map their layout and pass these views to the
 * constructor, which stores them in final fields after the ViewDataBinding setup.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBindingBase extends ViewDataBinding {
    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ImageView iconLeft;

    @NonNull
    public final ImageView iconRight;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView hintText;

    protected ImageTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            ImageButton backButton, ImageView iconLeft, ImageView iconRight, TextView titleText,
            TextView subtitleText, TextView hintText) {
        // _localFieldCount sizes the base class's tracking of observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
    }
}
