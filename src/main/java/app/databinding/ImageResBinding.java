/*
 * Concrete ImageBaseBinding that loads imageResId into the right image view. setImageResId sets
 * bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings snapshots and
 * clears the bits under the lock and calls setImageResource when either bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public class ImageResBinding extends ImageBaseBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts bindingInfo;
    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags;
    @Nullable
    private static final SparseIntArray viewIds;
    
    public ImageResBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View view) {
        // Maps three views: slot 0 is the root, slot 1 the right image, and slot 2 the left image,
        // which viewIds resolves by its id.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, bindingInfo, viewIds));
    }
    
    private ImageResBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        super(bindingComponent, view, 0, (ImageView)bindings[2], (ImageView)bindings[1]);
        // Overwritten by invalidateAll at the end of the constructor, which leaves only bit 0x2
        // for the first pass.
        this.dirtyFlags = -1L;
        this.rightImage.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    public void setImageResId(final int imageResId) {
        this.imageResId = imageResId;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final int imageResId = this.imageResId;
        // Mask 0x3 covers both a new id and a full invalidation, so the first pass sets the image
        // even if setImageResId was never called and imageResId is still 0.
        final long imageDirty = dirtyFlags & 0x3L;
        if (imageDirty != 0L) {
            this.rightImage.setImageResource(imageResId);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    static {
        bindingInfo = null;
        (viewIds = new SparseIntArray()).put(R.id.leftImage, 2);
    }
}
