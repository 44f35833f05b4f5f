/*
 * Binds the activity_widget_barcord layout by mapping its views into a 14-slot array, handing them
 * to BarcodeScreenBinding and registering the included popup binding as a child. The screen has no
 * bound expressions of its own. Its dirty-flag handling therefore only forwards invalidation,
 * pending checks and execution to the included popup binding.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.presentation.component.custom.PgConstLayout;

public class BarcodeScreenBindingImpl extends BarcodeScreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the PgConstLayout, contains the include, and its binding is placed in slot 2
        // using the popup_barcode_number layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, new String[] {"popup_barcode_number"}, new int[] {2}, new int[] {R.layout.popup_barcode_number});
        // Maps view ids to slots 3 through 13; slot 0 is the root, and slots 1 and 2 come from the
        // include setup above.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barcodeContainer, 3);
        sViewsWithIds.put(R.id.barcodeBackButton, 4);
        sViewsWithIds.put(R.id.imageThree, 5);
        sViewsWithIds.put(R.id.imageOne, 6);
        sViewsWithIds.put(R.id.scanButton, 7);
        sViewsWithIds.put(R.id.barcodeImageTwo, 8);
        sViewsWithIds.put(R.id.barcodeImageFour, 9);
        sViewsWithIds.put(R.id.barcodeFooterContainer, 10);
        sViewsWithIds.put(R.id.barcodeImageFive, 11);
        sViewsWithIds.put(R.id.barcodeSubtitleText, 12);
        sViewsWithIds.put(R.id.barcodeTitleText, 13);
    }
    @NonNull
    private final ConstraintLayout root;

    // Bits of the bindings that still need to be executed.
    private long mDirtyFlags = -1L;

    public BarcodeScreenBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private BarcodeScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type found at that slot. For example,
        // R.id.barcodeBackButton maps to slot 4 in the table above, and bindings[4] becomes
        // backButton.
        super(bindingComponent, root, 1
            , (ImageButton) bindings[4]
            , (ImageButton) bindings[7]
            , (ConstraintLayout) bindings[3]
            , (PgConstLayout) bindings[1]
            , (ImageView) bindings[6]
            , (ImageView) bindings[8]
            , (ImageView) bindings[5]
            , (ImageView) bindings[9]
            , (ImageView) bindings[11]
            , (ConstraintLayout) bindings[10]
            , (PopupBarcodeNumberBinding) bindings[2]
            , (AppCompatTextView) bindings[13]
            , (TextView) bindings[12]
            );
        this.barcodeLayout.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Links the popup binding to this one; together with the forwarding in invalidateAll,
        // hasPendingBindings and executeBindings, this makes the child rebind on this binding's
        // schedule.
        setContainedBinding(this.includedPopup);
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this binding uses, meaning everything is invalid; it
                // replaces the initial -1.
                mDirtyFlags = 0x2L;
        }
        this.includedPopup.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.includedPopup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(this.includedPopup);
    }
}
