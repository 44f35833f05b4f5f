/*
 * Declares the view fields and the checked variable shared by bindings of a checkable toolbar
 * layout, and inflates that layout through the data binding library. A concrete subclass fills the
 * fields through this constructor and implements setChecked.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvoria.today.R;

public abstract class CheckableToolbarBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageButton addButton;
    public final android.widget.ImageButton deleteButton;
    public final android.widget.ImageButton doneButton;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    public final android.widget.TextView captionText;
    public final android.view.View divider;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;
    @Nullable
    protected Boolean mchecked;

    /**
     * This constructor only stores the views. The arguments arrive in a different order from the
     * field declarations, so callers must follow this parameter list.
     */
    protected CheckableToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageButton addButton, android.widget.ImageButton deleteButton,
        android.widget.ImageButton doneButton,
        androidx.constraintlayout.widget.ConstraintLayout contentLayout,
        android.widget.TextView captionText, android.widget.TextView subtitleText,
        android.widget.TextView titleText, android.view.View divider) {
        super(_bindingComponent, _root, _localFieldCount
            );
        this.addButton = addButton;
        this.deleteButton = deleteButton;
        this.doneButton = doneButton;
        this.contentLayout = contentLayout;
        this.captionText = captionText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.divider = divider;
    }
    /**
     * Accepts null, as the annotation allows.
     */
    public abstract void setChecked(@Nullable Boolean checked);

    @NonNull
    public static CheckableToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the application's default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CheckableToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates adapter_service_push_header. The cast holds only if that layout's binding class
        // extends this one; otherwise it throws ClassCastException.
        return ((CheckableToolbarBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.adapter_service_push_header, root, attachToRoot, component));
    }
}
