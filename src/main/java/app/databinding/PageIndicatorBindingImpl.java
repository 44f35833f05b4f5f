/*
 * Binds one input, a TextPageIndicator.PlayState stored as listener, to backButton. setListener
 * sets bit 0x1 and requests a rebind. executeBindings then picks the icon and content description
 * by checking whether the state is Playing. invalidateAll sets bit 0x2 and is the last step of the
 * constructor, so the first pass always sets both.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvoria.today.presentation.component.custom.TextPageIndicator;

import androidx.databinding.adapters.ImageViewBindingAdapter;

public class PageIndicatorBindingImpl extends PageIndicatorBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIndexes;
    static {
        includedLayouts = null;
        viewIndexes = new SparseIntArray();
        // Only the text view in slot 2 is found by ID, and executeBindings never writes to it.
        viewIndexes.put(R.id.indicator_text_view_2, 2);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PageIndicatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root layout in 0, backButton in 1 and the text view in 2.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, includedLayouts, viewIndexes));
    }
    private PageIndicatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.backButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        synchronized(this) {
                // Bit 0x2 lies in the 0x3 mask, so a full invalidation redraws the button even if
                // listener was never set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Any value counts as a change, null included, and null is shown as not playing.
     */
    @Override
    public void setListener(@Nullable TextPageIndicator.PlayState Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(36);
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
        TextPageIndicator.PlayState listener = this.listener;
        boolean isPlaying = false;
        int iconRes = 0;
        java.lang.String contentDescription = null;
        Drawable icon = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // An == comparison, so only the Playing constant itself gives true; null or any
                // other state gives false.
                isPlaying = (listener) == (TextPageIndicator.PlayState.Playing);
            if ((dirtyFlags & 0x3L) != 0) {
                if (isPlaying) {
                        // The 0x28 and 0x14 bits only record the branch in the local copy, and
                        // nothing later reads them.
                        dirtyFlags |= 0x28L;
                }
                else {
                        dirtyFlags |= 0x14L;
                }
            }


            // icon and content description follow the play state
            contentDescription = ((isPlaying) ? (backButton.getResources().getString(R.string.desc_playing)) : (backButton.getResources().getString(R.string.desc_not_playing)));
            iconRes = ((isPlaying) ? (R.drawable.ic_playing) : (R.drawable.ic_not_playing));


            // The drawable is resolved through AppCompatResources with the button's own context,
            // so it follows that context's theme and configuration.
            icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(backButton.getContext(), iconRes);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.backButton, icon);
            if(getBuildSdkInt() >= 4) {
                this.backButton.setContentDescription(contentDescription);
            }
        }
    }
}
