/*
 * Declares the typed view fields and the one bindable variable, isEmpty, of the
 * activity_registry_scan_history data-binding layout. Callers get an instance only through the two
 * inflate methods. These ask ViewDataBinding to inflate the layout without a parent and cast the
 * result to this type. The object they receive must therefore be a subclass that implements
 * setEmpty.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding extends ViewDataBinding {

    @NonNull
    public final Group contentGroup;
    @NonNull
    public final RecyclerView itemList;
    /**
     * No getter is declared, so the value is readable only from this class, its subclasses and the
     * package.
     */
    protected boolean isEmpty;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final ImageView rightImage;
    @NonNull
    public final View footerView;
    @NonNull
    public final ImageView emptyImage;
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final View dividerView;

    /**
     * localFieldCount goes unchanged to ViewDataBinding, and every view argument is stored in the
     * field of the same name.
     */
    protected ListBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull ImageView iconImage
        , @NonNull ImageButton backButton
        , @NonNull ImageView leftImage
        , @NonNull ImageView rightImage
        , @NonNull Group contentGroup
        , @NonNull View dividerView
        , @NonNull ImageView emptyImage
        , @NonNull View footerView
        , @NonNull RecyclerView itemList
        , @NonNull TextView titleText
        , @NonNull TextView messageText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.iconImage = iconImage;
        this.backButton = backButton;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.contentGroup = contentGroup;
        this.dividerView = dividerView;
        this.emptyImage = emptyImage;
        this.footerView = footerView;
        this.itemList = itemList;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public abstract void setEmpty(boolean isEmpty);
    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the component from DataBindingUtil.getDefaultComponent, which is null unless a
        // default has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Always inflates with a null parent and without attaching, so callers must add the root
        // themselves. The cast throws ClassCastException if the layout maps to another binding
        // class.
        return (ListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_registry_scan_history, null, false, component);
    }

}
