/*
 * Declares the binding for one scan result row: four views plus a bindable ScanDataResponse value,
 * with setScanData left to the concrete subclass. Both inflate methods go through
 * ViewDataBinding.inflateInternal with the adapter_scan layout. That call returns whichever
 * concrete binding the data-binding runtime maps to that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.data.model.barcode.ScanDataResponse;

import com.dorvoria.today.R;

public abstract class ScanResultItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView codeText;

    @NonNull
    public final TextView dateText;

    /**
     * Current scan result for the row's expressions; it is protected so the concrete subclass can
     * reach it.
     */
    @Bindable
    protected ScanDataResponse scanData;

    protected ScanResultItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView logoImage, ImageView statusIcon, TextView codeText, TextView dateText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoImage = logoImage;
        this.statusIcon = statusIcon;
        this.codeText = codeText;
        this.dateText = dateText;
    }

    @NonNull
    public static ScanResultItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Without an explicit component, uses the one registered through
        // DataBindingUtil.setDefaultComponent, which is null if none was set.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ScanResultItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // Unlike the view-binding classes here, parent and attachToParent go straight to
        // inflateInternal, which handles attachment itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.adapter_scan, parent, attachToParent, component);
    }

    /**
     * Implemented by the concrete binding; null is allowed.
     */
    public abstract void setScanData(@Nullable ScanDataResponse Value);
}
