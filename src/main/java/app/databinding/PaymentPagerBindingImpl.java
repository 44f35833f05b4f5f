/*
 * Binds a BannerItem to a pager banner layout that has previous and next buttons and a title.
 * setBannerItem records a dirty bit and requests a rebind. executeBindings then copies six
 * resource ids from the item onto the two buttons' text, colour and style through BindingAdapters,
 * and hides the title for AfterPayment. The pager, indicator, container and toggle are only looked
 * up by id here; none of them is given data.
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

public class PaymentPagerBindingImpl extends BannerPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no included layouts. The four id-mapped views take slots 4 to 7, while slots 0
        // to 3 (root, title and two buttons) come from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.pageIndicator, 5);
        sViewsWithIds.put(R.id.pagerContainer, 6);
        sViewsWithIds.put(R.id.toggleButton, 7);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks the banner item and 0x2 a full invalidation. The constructor's invalidateAll
     * replaces the initial -1.
     */
    private long mDirtyFlags = -1;

    public PaymentPagerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            8,
            sIncludes,
            sViewsWithIds)
        );
    }

    private PaymentPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Called last, so the first pass binds the buttons and title together.
        invalidateAll();
    }

    @Override
    public void setBannerItem(PaymentPopupDialog.BannerItem bannerItem) {
        this.mBannerItem = bannerItem;
        synchronized(this) {
            // The bit is set under the lock executeBindings snapshots with, so an update during a
            // pass leads to another pass instead of being dropped.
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
        PaymentPopupDialog.BannerItem bannerItem = this.mBannerItem;
        int bannerItemSubtitleResId = 0;
        int textTitleVisibility = 0;
        int bannerItemTitleResId = 0;
        int bannerItemTitleColorRes = 0;
        int bannerItemTitleStyleRes = 0;

        int bannerItemSubtitleColorRes = 0;
        int bannerItemSubtitleStyleRes = 0;

        // Mask 0x3 is the item bit or the invalidation bit. A null item leaves all six resource
        // ids at 0 and still counts as not AfterPayment, so the title stays VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            if (bannerItem != null) {
                bannerItemSubtitleResId = bannerItem.getActionRes();
                bannerItemTitleResId = bannerItem.getLabelRes();
                bannerItemTitleColorRes = bannerItem.getColorRes();
                bannerItemSubtitleColorRes = bannerItem.getTintRes();
                bannerItemTitleStyleRes = bannerItem.getTitleRes();
                bannerItemSubtitleStyleRes = bannerItem.getBodyRes();
            }

            // An identity comparison against the enum constant, which null never matches.
            boolean viewModelItemIsAfterPayment = bannerItem == (PaymentPopupDialog.BannerItem.AfterPayment);

            if ((dirtyFlags & 0x3L) != 0) {
                if (viewModelItemIsAfterPayment) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }

            // AfterPayment gives GONE, which removes the title from the layout; any other value
            // gives VISIBLE.
            textTitleVisibility = viewModelItemIsAfterPayment ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // buttonPrev takes the label text, colour and title style. buttonNext below takes the
            // action text, tint and body style.
            this.buttonPrev.setText(bannerItemTitleResId);
            BindingAdapters.setTextColorRes(this.buttonPrev, bannerItemTitleColorRes);
            BindingAdapters.setTextStyleRes(this.buttonPrev, bannerItemTitleStyleRes);

            this.buttonNext.setText(bannerItemSubtitleResId);
            BindingAdapters.setTextColorRes(this.buttonNext, bannerItemSubtitleColorRes);
            BindingAdapters.setTextStyleRes(this.buttonNext, bannerItemSubtitleStyleRes);

            this.textTitle.setVisibility(textTitleVisibility);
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
            // Assigns 0x2 alone, which satisfies the 0x3 mask, so both buttons and the title are
            // rebound on the next pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

}
