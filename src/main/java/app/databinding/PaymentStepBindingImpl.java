/*
 * Applies a BannerItem to a banner layout with previous and next buttons and a title. The setter
 * marks a dirty bit and requests a rebind. executeBindings then sets each button's text, text
 * colour and text style from six resource ids on the item, and removes the title for AfterPayment.
 * The view pager, indicator, container and toggle are only found by id. Pending state is the dirty
 * bits alone.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.dialog.PaymentPopupDialog;
import com.dorvoria.today.R;
import app.util.BindingAdapters;

import com.dorvoria.today.presentation.component.custom.TextPageIndicator;
import com.dorvoria.today.presentation.component.viewpager.AutoSwipeLoopViewPager;

public class PaymentStepBindingImpl extends BannerPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id map places the pager, indicator, container and toggle in slots 4 to 7. The root,
        // title and both buttons in slots 0 to 3 come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.pageIndicator, 5);
        sViewsWithIds.put(R.id.pagerContainer, 6);
        sViewsWithIds.put(R.id.toggleButton, 7);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 is the banner item and 0x2 a full invalidation. The constructor's invalidateAll
     * overwrites the -1.
     */
    private long mDirtyFlags = -1L;

    public PaymentStepBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            8,
            sIncludes,
            sViewsWithIds)
        );
    }

    private PaymentStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (Button) bindings[2],
                (Button) bindings[3],
                (ToggleButton) bindings[7],
                (FrameLayout) bindings[6],
                (TextPageIndicator) bindings[5],
                (TextView) bindings[1],
                (AutoSwipeLoopViewPager) bindings[4]
        );
        this.buttonPrev.setTag(null);
        this.buttonNext.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // Placed last, so the first pass binds both buttons and the title.
        invalidateAll();
    }

    @Override
    public void setBannerItem(PaymentPopupDialog.BannerItem bannerItem) {
        this.mBannerItem = bannerItem;
        synchronized(this) {
            // Set under the lock also used by executeBindings, so an item set during a pass causes
            // a further pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int bannerTitleResId = 0;
        int textTitleVisibility = 0;
        int textPrevStyleRes = 0;
        int textNextColorRes = 0;
        int textNextStyle = 0;
        int textPrevStyle = 0;
        int textTitleVisibility1 = 0;
        PaymentPopupDialog.BannerItem bannerItem = this.mBannerItem;
        boolean bannerAfterPayment = false;
        // Mask 0x3 is the item bit or the invalidation bit. Despite the local names, the values
        // come from the getters as written: getLabelRes and getActionRes supply the two button
        // texts, and getColorRes, getTintRes, getTitleRes and getBodyRes supply their colours and
        // styles.
        if ((dirtyFlags & 0x3L) != 0) {
            if (bannerItem != null) {
                bannerTitleResId = bannerItem.getActionRes();
                textTitleVisibility = bannerItem.getLabelRes();
                textPrevStyleRes = bannerItem.getColorRes();
                textNextColorRes = bannerItem.getTintRes();
                textNextStyle = bannerItem.getTitleRes();
                textPrevStyle = bannerItem.getBodyRes();
            }
            bannerAfterPayment = (bannerItem == PaymentPopupDialog.BannerItem.AfterPayment);
            if ((dirtyFlags & 0x3L) != 0) {
                if (bannerAfterPayment) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }
            // For example, AfterPayment yields GONE; null or any other constant yields VISIBLE.
            textTitleVisibility1 = bannerAfterPayment ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // buttonPrev gets the label text, colour and title style; buttonNext gets the action
            // text, tint and body style.
            this.buttonPrev.setText(textTitleVisibility);
            BindingAdapters.setTextColorRes(this.buttonPrev, textPrevStyleRes);
            BindingAdapters.setTextStyleRes(this.buttonPrev, textNextStyle);
            this.buttonNext.setText(bannerTitleResId);
            BindingAdapters.setTextColorRes(this.buttonNext, textNextColorRes);
            BindingAdapters.setTextStyleRes(this.buttonNext, textPrevStyle);
            this.textTitle.setVisibility(textTitleVisibility1);
        }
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
            // 0x2 alone meets the 0x3 mask, so the next pass rebinds every bound view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
