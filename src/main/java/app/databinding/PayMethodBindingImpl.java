/*
 * Shows either a list or an empty-state image, depending on one boolean. setEmpty stores the flag,
 * sets dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x2. executeBindings consumes
 * either bit and applies matching visibilities to the content group, the list and the empty image.
 * The views and the flag are declared by ListBinding, which this class fills from the mapped view
 * array.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvoria.today.R;

public class PayMethodBindingImpl extends ListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Eight view ids map to slots 4 through 11 of the bindings array, matching the casts
        // passed to the ListBinding constructor.
        sViewsWithIds.put(R.id.list_second_text, 4);
        sViewsWithIds.put(R.id.button_play, 5);
        sViewsWithIds.put(R.id.list_second_view, 6);
        sViewsWithIds.put(R.id.list_first_view, 7);
        sViewsWithIds.put(R.id.list_third_image, 8);
        sViewsWithIds.put(R.id.list_first_text, 9);
        sViewsWithIds.put(R.id.list_second_image, 10);
        sViewsWithIds.put(R.id.list_first_image, 11);
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x2, so the
     * binding reads as pending from creation.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout mRootLayout;

    public PayMethodBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PayMethodBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[11]
                , (ImageButton) bindings[5]
                , (ImageView) bindings[10]
                , (ImageView) bindings[8]
                , (Group) bindings[1]
                , (View) bindings[7]
                , (ImageView) bindings[3]
                , (View) bindings[6]
                , (RecyclerView) bindings[2]
                , (TextView) bindings[9]
                , (TextView) bindings[4]
        );
        // Clears the tags of the views this class updates, and of the root below, once they are
        // mapped.
        this.contentGroup.setTag(null);
        this.emptyImage.setTag(null);
        this.itemList.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        synchronized (this) {
            // Set under the lock, so a flag set while executeBindings is clearing bits is kept for
            // the next pass.
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int emptyInt0 = 0;
        int emptyInt1 = 0;
        boolean isEmpty = this.isEmpty;

        // Example: isEmpty true gives GONE for the content group and the list and VISIBLE for the
        // empty image. False gives VISIBLE for both and INVISIBLE for the image, which keeps its
        // layout space.
        if ((dirtyFlags & 0x3L) != 0) {
            if((dirtyFlags & 0x3L) != 0) {
                if(isEmpty) {
                    dirtyFlags |= 0x28L;
                }
                else {
                    dirtyFlags |= 0x14L;
                }
            }

            // read isEmpty ? View.GONE : View.VISIBLE
            emptyInt0 = ((isEmpty) ? (View.GONE) : (View.VISIBLE));
            // read isEmpty ? View.VISIBLE : View.INVISIBLE
            emptyInt1 = ((isEmpty) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // The content group and the list share one value, so this binding never shows or hides
            // them separately.
            this.contentGroup.setVisibility(emptyInt0);
            this.emptyImage.setVisibility(emptyInt1);
            this.itemList.setVisibility(emptyInt0);
        }
    }
}
