/*
 * Concrete data binding for a layout with a GIF view and left and right images. The constructor
 * maps the view tree once, hands the three children to GifBaseBinding and marks bindings as
 * pending. executeBindings only clears that mark and writes no values to the views. The dirty flag
 * is guarded by the object's lock in each of the three methods that read or write it.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.droidsonroids.gif.GifImageView;

public class GifOverlayBindingImpl extends GifBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array returned by mapBindings; slot 0 is left for the root
     * layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gif_view, 1);
        sViewsWithIds.put(R.id.gif_left_image, 2);
        sViewsWithIds.put(R.id.gif_right_image, 3);
    }
    @NonNull
    private final ConstraintLayout mRootLayout;

    public GifOverlayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 4 covers the root in slot 0 plus the three id-mapped views in slots 1 to 3. A
        // null sIncludes means no included layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private GifOverlayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (GifImageView) bindings[1]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);

        // Ties this binding to the root view before the first rebind is requested.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * The field becomes all ones once the superclass constructor returns. invalidateAll in the
     * constructor body then sets it to 1, so hasPendingBindings reports true until executeBindings
     * clears it to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
