/*
 * Declares the views of a data-bound layout with a close button, two action buttons, a guideline
 * and two text views, and inflates activity_log_viewer through the data binding library. It has no
 * variables, and subclasses supply the views through the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvoria.today.R;

public abstract class ToolbarGuidelineBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageButton closeButton;
    public final android.widget.Button negativeButton;
    public final android.widget.Button positiveButton;
    public final android.widget.TextView messageText;
    public final androidx.constraintlayout.widget.Guideline guideline;
    public final android.widget.TextView titleText;

    /**
     * The arguments are stored by name, and their order differs from the field list, so a subclass
     * must pass them in exactly this order.
     */
    protected ToolbarGuidelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageButton closeButton, android.widget.Button positiveButton,
        android.widget.Button negativeButton, androidx.constraintlayout.widget.Guideline guideline,
        android.widget.TextView titleText, android.widget.TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount
            );
        this.closeButton = closeButton;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.guideline = guideline;
        this.titleText = titleText;
        this.messageText = messageText;
    }
    @NonNull
    public static ToolbarGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the application's default binding component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ToolbarGuidelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and no attachment, so the caller must add getRoot() to a
        // container. The cast holds only if the layout's binding class extends this one.
        return ((ToolbarGuidelineBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_log_viewer, null, false, component));
    }
}
