/*
 * Abstract data-binding base for a layout with a left and a right image, plus an image resource id
 * that implementations apply in setImageResId. The static inflate methods inflate that layout
 * through ViewDataBinding, which returns the concrete binding registered for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public abstract class ImageBaseBinding extends ViewDataBinding
{
    @NonNull
    public final ImageView leftImage;
    @NonNull
    public final ImageView rightImage;
    /**
     * Written by implementations of setImageResId; 0 by default.
     */
    protected int imageResId;
    
    protected ImageBaseBinding(@Nullable final Object bindingComponent, @NonNull final View view, final int localFieldCount, @NonNull final ImageView leftImage, @NonNull final ImageView rightImage) {
        super(bindingComponent, view, localFieldCount);
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }
    
    @NonNull
    public static ImageBaseBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // the default component is looked up and passed on
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static ImageBaseBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final Object bindingComponent) {
        // Inflates with no parent and without attaching, so the result gets no layout params from
        // a container.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.activity_other_intro, null, false, bindingComponent);
    }
    
    public abstract void setImageResId(final int imageResId);
}
