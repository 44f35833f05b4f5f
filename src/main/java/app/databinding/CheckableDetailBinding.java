/*
 * Binds a toolbar layout and pushes a nullable checked flag into the done button through an app
 * binding adapter. The constructor maps nine views, passes them to the base class in its parameter
 * order, and requests a full first pass. setChecked and setVariable store the value and raise a
 * dirty bit. executeBindings clears the bits under the lock, unboxes the flag and calls
 * bindChecked.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvoria.today.R;

public class CheckableDetailBinding extends CheckableToolbarBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and slot 1 is the done button, which has no id entry here. The seven ids
     * fill slots 2 to 8.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbarLayout, 2);
        sViewsWithIds.put(R.id.addButton, 3);
        sViewsWithIds.put(R.id.toolbarTitle, 4);
        sViewsWithIds.put(R.id.backButton, 5);
        sViewsWithIds.put(R.id.captionText, 6);
        sViewsWithIds.put(R.id.toolbarDivider, 7);
        sViewsWithIds.put(R.id.subtitleText, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CheckableDetailBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CheckableDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views reach the base fields by position, not by id. For example, slot 5 (the backButton
        // id) becomes deleteButton, slot 2 (toolbarLayout) becomes contentLayout, and slot 4
        // (toolbarTitle) becomes titleText.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[7]
            );
        this.doneButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit so that the done button is bound once even if setChecked
        // is never called.
        invalidateAll();
    }

    @Override
    public void setChecked(@Nullable Boolean checked) {
        // The value is stored before the dirty bit so the next pass reads it. Null is allowed here
        // and is bound as false.
        this.mchecked = checked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // property id of checked
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces rather than ORs, because bit 1 alone already forces the whole
                // binding to run.
                mDirtyFlags = 0x2L;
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
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 13 is the only variable. The value is cast to Boolean, so null passes through, and
        // any other id returns false.
        if (13 == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so a setter racing this pass
            // leaves its bit for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean checked = mchecked;
        boolean androidxDatabindingViewDataBindingSafeUnboxChecked = false;

        // Either bit 0 (checked changed) or bit 1 (full rebind) triggers the work, and safeUnbox
        // turns a null Boolean into false.
        if ((dirtyFlags & 0x3L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(checked)
                androidxDatabindingViewDataBindingSafeUnboxChecked = androidx.databinding.ViewDataBinding.safeUnbox(checked);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Called on every pass with the current value, so the adapter receives false both for
            // a null flag and for an explicit false.
            app.util.BindingAdapters.bindChecked(this.doneButton, androidxDatabindingViewDataBindingSafeUnboxChecked);
        }
    }
    // bit 0: checked changed, bit 1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
