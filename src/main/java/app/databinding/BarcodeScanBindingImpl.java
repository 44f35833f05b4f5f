/*
 * Binds a scanner screen layout and keeps one text view's label and background in step with a
 * boolean torch flag. The constructor maps the inflated views into an array, hands them to the
 * base class, and calls invalidateAll so that the first pass of executeBindings writes the text
 * view. setTorchOn and setVariable store the flag, raise a dirty bit and request a rebind.
 * executeBindings later takes and clears the dirty bits under the object lock, then chooses the
 * drawable and the string from the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.content.res.AppCompatResources;
import com.dorvoria.today.R;

public class BarcodeScanBindingImpl extends BarcodeScanBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, and slot 1 holds
     * the title text view, which has no entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbarTitle, 2);
        sViewsWithIds.put(R.id.navigationButton, 3);
        sViewsWithIds.put(R.id.scannerView, 4);
        sViewsWithIds.put(R.id.inputGroup, 5);
        sViewsWithIds.put(R.id.codeInput, 6);
        sViewsWithIds.put(R.id.guideImage, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BarcodeScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 8 covers slot 0 for the root, slot 1 for the title text view and slots
        // 2 to 7 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private BarcodeScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[5]
            , (com.journeyapps.barcodescanner.CompoundBarcodeView) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so that the first executeBindings writes the label and
        // background even if setTorchOn is never called.
        invalidateAll();
    }

    @Override
    public void setTorchOn(boolean torchOn) {
        // The value is stored before the dirty bit is raised, so the pass that clears the bit
        // reads this value.
        this.torchOn = torchOn;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // property id of torchOn
        notifyPropertyChanged(17);
        // The rebind runs later, so several setter calls made before it lead to a single pass over
        // the view.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because bit 1 alone already makes executeBindings
                // recompute everything, and a pending torch bit adds nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value held before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are bound, so field changes never trigger a rebind.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 17 is recognised. A null value throws NullPointerException when it is
        // unboxed to boolean, and any other id returns false without changing state.
        if (17 == variableId) {
            setTorchOn((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear happen under the lock. A setTorchOn that runs during this
        // pass therefore sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean torchOn = this.torchOn;
        android.graphics.drawable.Drawable androidXAppCompatResourcesDrawableIdBuTorchOnGet = null;
        java.lang.String androidxDatabindingViewDataBindingSafeUnboxTorchOnResourcesGetStringIdTorchOnResolveInt = null;
        int torchOnResIconFiDrawableGetIdTorchOnIconFiIconFi = 0;

        // Mask 0x3 covers bit 0 (torch changed) and bit 1 (full rebind), and either bit recomputes
        // both outputs.
        if ((dirtyFlags & 0x3L) != 0) {




                if (torchOn) {
                    dirtyFlags |= 0x28L;
                }
                else {
                    dirtyFlags |= 0x14L;
                }
            if(torchOn) {
                    // Example: torchOn true picks torch_on for the background and torchOnLabel for
                    // the text, while false picks torch_off and torchOffLabel.
                    torchOnResIconFiDrawableGetIdTorchOnIconFiIconFi = R.drawable.torch_on;
            }
            else {
                    torchOnResIconFiDrawableGetIdTorchOnIconFiIconFi = R.drawable.torch_off;
            }



            // The drawable is loaded with the title view's context, the same view whose resources
            // supply the label.
            androidXAppCompatResourcesDrawableIdBuTorchOnGet = AppCompatResources.getDrawable(titleText.getContext(), torchOnResIconFiDrawableGetIdTorchOnIconFiIconFi);
            if(torchOn) {
                    androidxDatabindingViewDataBindingSafeUnboxTorchOnResourcesGetStringIdTorchOnResolveInt = titleText.getResources().getString(R.string.torchOnLabel);
            }
            else {
                    androidxDatabindingViewDataBindingSafeUnboxTorchOnResourcesGetStringIdTorchOnResolveInt = titleText.getResources().getString(R.string.torchOffLabel);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The text and the background are always written together, from the values computed in
            // the block above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, androidxDatabindingViewDataBindingSafeUnboxTorchOnResourcesGetStringIdTorchOnResolveInt);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.titleText, androidXAppCompatResourcesDrawableIdBuTorchOnGet);
        }
    }
    // bit 0: torchOn changed, bit 1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
