/*
 * Data binding for a card layout that shows one number string in a label. The constructor maps the
 * layout's views into a four-slot array, hands three of them to the PopupBarcodeNumberBinding
 * superclass and keeps the CardView root. setNumber stores the string and sets dirty bit 0, and
 * executeBindings later takes and clears the dirty bits under the lock and writes the label's text
 * when either bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public class CardItemBinding extends PopupBarcodeNumberBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression, placed at slots 2 and 3 of the mapped
     * array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.popup_title_text, 2);
        sViewsWithIds.put(R.id.popup_close_button, 3);
    }
    private final CardView cardView;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows the flags to bit 1.
     */
    private long mDirtyFlags = -1;

    public CardItemBinding(final DataBindingComponent root, final View view) {
        this(root, view, ViewDataBinding.mapBindings(root, view, 4, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(final DataBindingComponent root, final View view,
                final Object[] bindings) {
        super(root, view, 0, (android.widget.ImageButton) bindings[3], (android.widget.TextView) bindings[1],
         (android.widget.TextView) bindings[2]);

        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.numberLabel.setTag(null);

        setRootTag(view);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 means rebind everything; executeBindings tests mask 0x3, so this sets the text
            // just as a changed number would.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public void setNumber(String Number) {
        this.numberText = Number;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing while holding the lock means a setNumber that runs during binding sets its
            // bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String numberText = this.numberText;

        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberLabel, numberText);
        }
    }
    /* flag mapping
        flag 0 (0x1L): number
        flag 1 (0x2L): null
    flag mapping end*/
}
