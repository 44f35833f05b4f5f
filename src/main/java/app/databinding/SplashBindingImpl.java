/*
 * Shows SplashData through an included layout, summaryInclude, and shows a separate TextView when
 * there is no data. setSplash stores the value and sets bit 0x2; invalidateAll sets bit 0x4 and
 * also invalidates the include; both request a rebind. executeBindings sets the include's root
 * visibility, passes it the data and toggles the text view. On full passes only, it also resets
 * the include's ready flag, and it ends by running the include's own bindings.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.dorvoria.today.data.model.splash.SplashData;

public class SplashBindingImpl extends SplashBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIndexes;
    static {
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        // The include sits inside view 1 and fills slot 3, which the constructor casts to
        // SplashScreenBinding. Both numbers must stay in step.
        includedLayouts.setIncludes(1, new String[] {"adapter_splash"}, new int[] {3}, new int[] {R.layout.adapter_splash});
    }
    static {
        // Supplies the IDs for slots 4 to 11; mapBindings uses them together with the include
        // table across 12 slots.
        viewIndexes = new SparseIntArray();
        viewIndexes.put(R.id.splash_text_view_4, 4);
        viewIndexes.put(R.id.splash_button_5, 5);
        viewIndexes.put(R.id.splash_view_6, 6);
        viewIndexes.put(R.id.splash_button_7, 7);
        viewIndexes.put(R.id.splash_button_8, 8);
        viewIndexes.put(R.id.splash_switch_9, 9);
        viewIndexes.put(R.id.splash_text_view_10, 10);
        viewIndexes.put(R.id.splash_recycler_view_11, 11);
    }
    // views
    @NonNull
    private final NestedScrollView mboundView0;
    @NonNull
    private final ConstraintLayout mboundView1;
    /**
     * The empty-state text, VISIBLE only while mSplash is null.
     */
    @NonNull
    private final TextView mboundView2;
    // dirty flags
    private long mDirtyFlags = -1L;

    public SplashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 12, includedLayouts, viewIndexes));
    }
    private SplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1, then the views by slot. Slot 3 is the include binding, not a view.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (SplashScreenBinding) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Registers summaryInclude as a child binding before the remaining fields are assigned and
        // the first pass is scheduled.
        setContainedBinding(this.summaryInclude);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * True while this binding has dirty bits or summaryInclude has pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (summaryInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls in both the 0x6 mask and the 0x4-only branch, so a full pass both
                // rebinds the data and resets ready.
                mDirtyFlags = 0x4L;
        }
        summaryInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public void setSplash(@Nullable SplashData Splash) {
        // Null is accepted and means no data: the include hides and the empty text shows.
        this.mSplash = Splash;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // using local variable to avoid multiple calls to getter (prevent multiple barrier call)
        SplashData splashData = mSplash;
        int splashVisibility = 0;
        int emptyTextVisibility;

        if ((dirtyFlags & 0x6L) != 0) {
            // The two flags are always complements. The 0x10/0x8 and 0x40/0x20 bits below only
            // record the branch in the local copy.
            boolean hasSplashData = splashData != null;
            boolean noSplashData = splashData == null;
            if ((dirtyFlags & 0x6L) != 0) {
                if (hasSplashData) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (noSplashData) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // the text is hidden while splash data is present, the included layout while it is missing
            emptyTextVisibility = hasSplashData ? View.GONE : View.VISIBLE;
            // splashVisibility starts at 0, which is View.VISIBLE, so only null changes it.
            // Example: non-null data gives include VISIBLE and text GONE; null gives include GONE
            // and text VISIBLE.
            if (noSplashData) {
                splashVisibility = View.GONE;
            }
        } else {
            emptyTextVisibility = 0;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.summaryInclude.getRoot().setVisibility(splashVisibility);
            // The include gets the data even when it is null, after its root has been hidden.
            this.summaryInclude.setSplashData(splashData);

            this.mboundView2.setVisibility(emptyTextVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // This runs only after invalidateAll (bit 0x4), so a later setSplash never resets
                // the included layout's ready flag.
                this.summaryInclude.setReady(Boolean.FALSE);
        }
        // batch finished
        androidx.databinding.ViewDataBinding.executeBindingsOn(this.summaryInclude);
    }
}
