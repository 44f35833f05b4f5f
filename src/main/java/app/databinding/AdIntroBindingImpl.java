/*
 * Drives an ad intro layout from two inputs, an AdType and a visibility flag. Each setter records
 * its own dirty bit and requests a rebind. executeBindings later reads and clears those bits and
 * pushes the results to an icon and two included sub-bindings. The header shows only for sized
 * ads, the footer only for FullscreenAd, and the icon only for NoAd. Both sub-bindings are
 * executed at the end of every pass, and pending work in either counts as pending here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.config.AdType;
import com.dorvoria.today.R;

public class AdIntroBindingImpl extends PayCardBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root in slot 0 holds two included layouts, placed into binding slots 2 and 3. The
        // image icon, which is not listed here, fills slot 1 from its binding tag.
        sIncludes.setIncludes(
                0,
                new String[]{"view_banner_intro", "view_fullscreen_intro"},
                new int[]{2, 3},
                new int[]{R.layout.view_banner_intro,
                        R.layout.view_fullscreen_intro}
        );
        sViewsWithIds = null;
    }

    /**
     * Bit 0x4 marks paymentData, 0x8 the visible flag and 0x10 a full invalidation. The
     * constructor's invalidateAll replaces the initial -1, so the first pass sees only 0x10.
     */
    private long mDirtyFlags = -1;

    public AdIntroBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            4,
            sIncludes,
            sViewsWithIds)
        );
    }

    private AdIntroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                2,
                (ImageView) bindings[1],
                (AnimatedImageBinding) bindings[2],
                (GifBaseBinding) bindings[3],
                (ConstraintLayout) bindings[0]
        );
        this.imageIcon.setTag(null);
        // Registers both included bindings as children of this one, so their rebind requests go
        // through this binding.
        setContainedBinding(headerBinding);
        setContainedBinding(footerBinding);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last because it also invalidates the two included bindings, which must already be
        // registered.
        invalidateAll();
    }

    @Override
    public void setPaymentData(AdType paymentData) {

        this.mPaymentData = paymentData;
        // The bit is set under the same lock executeBindings uses for its snapshot, so a change
        // that arrives during a pass is not lost.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }

        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setVisibleFlag(Boolean visibleFlag) {
        this.mVisibleFlag = visibleFlag;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock; a setter that runs afterwards sets a
        // fresh bit and requests another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AdType paymentData = this.mPaymentData;
        int headerVisible = 0;
        boolean paymentDataIsSizedAd = false;
        int footerVisible = 0;
        boolean paymentDataIsFullscreenAd = false;
        Boolean visibleFlag = this.mVisibleFlag;
        boolean paymentDataIsNoAd = false;
        int paymentDataIsNoAdInt = 0;

        // Mask 0x14 is the paymentData bit or the invalidation bit. For FullscreenAd, the icon
        // becomes GONE, the footer VISIBLE, and the header VISIBLE only if isSizedAd() returns
        // true. A null paymentData matches no constant and skips isSizedAd(), so all three end up
        // GONE.
        if ((dirtyFlags & 0x14L) != 0) {
            paymentDataIsNoAd = paymentData == (AdType.NoAd);
            paymentDataIsFullscreenAd = paymentData == (AdType.FullscreenAd);
            if((dirtyFlags & 0x14L) != 0) {
                if(paymentDataIsNoAd) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(paymentDataIsFullscreenAd) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }
            if (paymentData != null) {
                paymentDataIsSizedAd = paymentData.isSizedAd();
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(paymentDataIsSizedAd) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }

            paymentDataIsNoAdInt = paymentDataIsNoAd ? View.VISIBLE : View.GONE;
            footerVisible = paymentDataIsFullscreenAd ? View.VISIBLE : View.GONE;
            headerVisible = paymentDataIsSizedAd ? View.VISIBLE : View.GONE;
        }

        // 0x18 is the visible-flag bit or the invalidation bit, so the header's visible flag is
        // pushed only when one of those is set.
        long flagBinding2 = dirtyFlags & 0x18L;
        if ((dirtyFlags & 0x14L) != 0) {
            this.imageIcon.setVisibility(paymentDataIsNoAdInt);
            headerBinding.getRoot().setVisibility(headerVisible);
            headerBinding.setModel(paymentData);
            footerBinding.getRoot().setVisibility(footerVisible);
        }
        if (flagBinding2 != 0) {
            headerBinding.setVisible(visibleFlag);
        }
        // Executes unconditionally, so each child applies its own pending changes, including the
        // model just handed to the header.
        executeBindingsOn(headerBinding);
        executeBindingsOn(footerBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work inside either included binding keeps this binding pending even when its own
        // flags are clear.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        if (footerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x10 alone satisfies both masks in executeBindings, so
            // every output is recomputed on the next pass.
            mDirtyFlags = 0x10L;
        }
        headerBinding.invalidateAll();
        footerBinding.invalidateAll();
        requestRebind();
    }

}
