/*
 * Binds a BannerItem to a banner layout with two buttons and a title. setBannerItem stores the
 * item, sets a dirty bit and requests a rebind. executeBindings then reads six resource ids from
 * the item and applies text, colour and style to each button through BindingAdapters. It hides the
 * title only for AfterPayment. The pager, page indicator, container and toggle are located by id
 * but receive no data here.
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

public class PaymentStageBindingImpl extends BannerPagerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no included layouts. The id map fills slots 4 to 7, while the root, title and
        // two buttons in slots 0 to 3 come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.pageIndicator, 5);
        sViewsWithIds.put(R.id.pagerContainer, 6);
        sViewsWithIds.put(R.id.toggleButton, 7);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 0x1 marks the banner item and 0x2 a full invalidation. invalidateAll in the constructor
     * replaces this initial value.
     */
    private long mDirtyFlags = -1L;

    public PaymentStageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            8,
            sIncludes,
            sViewsWithIds)
        );
    }

    private PaymentStageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        buttonPrev.setTag(null);
        buttonNext.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        textTitle.setTag(null);

        setRootTag(root);
        // Runs after the views are stored and their tags cleared, so the first pass can bind all
        // of them.
        invalidateAll();
    }

    @Override
    public void setBannerItem(PaymentPopupDialog.BannerItem bannerItem) {
        this.mBannerItem = bannerItem;
        // Uses the lock that executeBindings snapshots under, so the bit survives a pass that is
        // already running and triggers another.
        synchronized(this) {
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

        int bannerItemSubtitleResId = 0;
        int bannerItemTitleResId = 0;
        int titleTextVisible = 0;
        int bannerItemTitleColorRes = 0;
        int buttonPrevTextStyle = 0;
        int bannerItemSubtitleStyleRes = 0;
        int buttonNextTextColor = 0;
        PaymentPopupDialog.BannerItem bannerItem = this.mBannerItem;

        // Mask 0x3 is the item bit or the invalidation bit. With a null item, every id stays 0 and
        // the title remains VISIBLE, because null is not AfterPayment.
        if ((dirtyFlags & 0x3L) != 0) {
            if (bannerItem != null) {
                bannerItemSubtitleResId = bannerItem.getActionRes();
                bannerItemTitleResId = bannerItem.getLabelRes();
                bannerItemTitleColorRes = bannerItem.getColorRes();
                buttonNextTextColor = bannerItem.getTintRes();
                buttonPrevTextStyle = bannerItem.getTitleRes();
                bannerItemSubtitleStyleRes = bannerItem.getBodyRes();
            }

            boolean itemIsAfterPayment = bannerItem == PaymentPopupDialog.BannerItem.AfterPayment;
            if ((dirtyFlags & 0x3L) != 0) {
                if (itemIsAfterPayment) {
                    dirtyFlags |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4L;
                }
            }

            // For example, AfterPayment makes the title GONE; any other constant makes it VISIBLE.
            titleTextVisible = itemIsAfterPayment ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // buttonPrev uses the label, colour and title-style ids; buttonNext uses the action,
            // tint and body-style ids.
            this.buttonPrev.setText(bannerItemTitleResId);
            BindingAdapters.setTextColorRes(this.buttonPrev, bannerItemTitleColorRes);
            BindingAdapters.setTextStyleRes(this.buttonPrev, buttonPrevTextStyle);
            this.buttonNext.setText(bannerItemSubtitleResId);
            BindingAdapters.setTextColorRes(this.buttonNext, buttonNextTextColor);
            BindingAdapters.setTextStyleRes(this.buttonNext, bannerItemSubtitleStyleRes);
            this.textTitle.setVisibility(titleTextVisible);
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
            // 0x2 on its own meets the 0x3 mask, so the next pass rewrites both buttons and the
            // title.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
