/*
 * Connects the scan screen layout to its views and keeps one hint label in step with an enabled
 * flag. The public constructor maps the inflated tree into a 20-slot array using the static id
 * table and include table. The private constructor hands those slots to the superclass, adopts the
 * nested delivery-row binding and calls invalidateAll. setEnabled and invalidateAll set bits in
 * dirtyFlags under the object's lock and ask for a rebind. executeBindings later takes and clears
 * those bits and, when they call for it, sets the hint text and background, then runs the nested
 * binding.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import com.dorvoria.today.R;

public class FragmentScanBinding extends ScannerFragmentBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Pending-change bits, guarded by synchronized(this): 4 asks for a full rebind and 2 records
     * that the enabled flag changed.
     */
    private long dirtyFlags;

    public FragmentScanBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the highest slot, 19 for the empty-state text, plus one; slot 0 is the root and
        // slot 2 the included delivery row.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private FragmentScanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (Group) bindings[6], (CompoundBarcodeView) bindings[5],
                (AdapterDeliveryBinding) bindings[2], (Group) bindings[9], (View) bindings[10],
                (Button) bindings[17], (ImageButton) bindings[4], (ImageButton) bindings[16],
                (EditText) bindings[7], (ImageView) bindings[12], (ImageView) bindings[8],
                (Group) bindings[13], (View) bindings[14], (RecyclerView) bindings[18],
                (TextView) bindings[11], (TextView) bindings[19], (TextView) bindings[1],
                (TextView) bindings[15], (TextView) bindings[3]);
        dirtyFlags = -1;
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        hintText.setTag(null);
        setRootTag(root);
        // Registers the included row so its rebinds and lifecycle follow this binding.
        setContainedBinding(deliveryItemInclude);
        // Replaces the provisional -1 with the full-rebind bit 4, so the first pass sets the hint
        // from the current enabled value.
        invalidateAll();
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The adapter_delivery layout is included under the root (slot 0) and is given slot 2.
        sIncludes.setIncludes(0, new String[] {"adapter_delivery"},
                new int[] {2}, new int[] {R.layout.adapter_delivery});
        // Each id maps a view to its slot in the bindings array; slots 0 and 1 are absent here, so
        // the mapping step finds them by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.result_text, 3);
        sViewsWithIds.put(R.id.thumbnail, 4);
        sViewsWithIds.put(R.id.barcode_scanner, 5);
        sViewsWithIds.put(R.id.scan_group, 6);
        sViewsWithIds.put(R.id.code_input, 7);
        sViewsWithIds.put(R.id.input_icon, 8);
        sViewsWithIds.put(R.id.manual_group, 9);
        sViewsWithIds.put(R.id.manual_divider, 10);
        sViewsWithIds.put(R.id.manual_title_text, 11);
        sViewsWithIds.put(R.id.manual_icon, 12);
        sViewsWithIds.put(R.id.list_group, 13);
        sViewsWithIds.put(R.id.list_divider, 14);
        sViewsWithIds.put(R.id.list_title_text, 15);
        sViewsWithIds.put(R.id.clear_button, 16);
        sViewsWithIds.put(R.id.confirm_button, 17);
        sViewsWithIds.put(R.id.result_list, 18);
        sViewsWithIds.put(R.id.empty_text, 19);
    }

    @Override
    public void setEnabled(boolean Value) {
        this.enabled = Value;
        // The bit is set under the same lock executeBindings uses to take and clear the flags, so
        // a change made during a pass is kept for the next one.
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots the flags and clears them in one locked step; anything set after this point
        // triggers a fresh pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final boolean enabled = this.enabled;
        String hintTextVal = null;
        Drawable hintTextBackground = null;

        // Mask 6 covers bits 2 and 4. After construction the flags are 4 (4 & 6 = 4), and after
        // setEnabled they hold at least 2 (2 & 6 = 2), so either case recomputes the hint.
        if ((dirtyFlags & 6L) != 0) {
            if ((dirtyFlags & 6L) != 0) {
                if (enabled) {
                    dirtyFlags |= 80L;
                } else {
                    dirtyFlags |= 40L;
                }
            }
            // enabled true picks the indicator_up text and indicator_background_up drawable; false
            // picks indicator_down and indicator_background.
            hintTextVal = hintText.getResources()
                    .getString(enabled ? R.string.indicator_up : R.string.indicator_down);
            hintTextBackground =
                    AppCompatResources.getDrawable(hintText.getContext(),
                    enabled
                            ? R.drawable.indicator_background_up
                            : R.drawable.indicator_background);
        }

        if ((dirtyFlags & 6L) != 0) {
            TextViewBindingAdapter.setText(this.hintText, hintTextVal);
            ViewBindingAdapter.setBackground(hintText, hintTextBackground);
        }
        // Runs the included row's own pending bindings on every pass, whether or not this
        // binding's flags were set.
        ViewDataBinding.executeBindingsOn(deliveryItemInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Also true when only the included row has work left, so callers waiting for a settled
        // view wait for it too.
        if (deliveryItemInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4 rather than OR-ing drops bit 2, whose work the full rebind already
            // covers.
            dirtyFlags = 4;
        }
        deliveryItemInclude.invalidateAll();
        requestRebind();
    }
}
