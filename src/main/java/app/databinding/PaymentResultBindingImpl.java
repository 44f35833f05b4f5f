/*
 * Binds a ResultStatus and a PayType to the payment result layout. Each setter sets its own dirty
 * bit and requests a rebind. executeBindings then derives visibilities and an amount string from
 * resultState, and the outer container's visibility from payState, updating only the outputs whose
 * inputs changed. A full invalidation also tags one divider. With no included layouts, pending
 * state comes from the dirty bits alone.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.payment.PayType;
import app.payment.ResultStatus;
import com.dorvoria.today.R;

public class PaymentResultBindingImpl extends PaymentResultBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Fifteen views are found by id into slots 7 to 21. Slots 0 to 6 (outer container, loading
        // icon, amount text, second description and three dividers) come from binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.textCount, 8);
        sViewsWithIds.put(R.id.viewDivider6, 9);
        sViewsWithIds.put(R.id.textButton, 10);
        sViewsWithIds.put(R.id.viewDivider8, 11);
        sViewsWithIds.put(R.id.rootLayout, 12);
        sViewsWithIds.put(R.id.viewDivider7, 13);
        sViewsWithIds.put(R.id.viewDivider2, 14);
        sViewsWithIds.put(R.id.textTitle1, 15);
        sViewsWithIds.put(R.id.imageClose, 16);
        sViewsWithIds.put(R.id.viewDivider1, 17);
        sViewsWithIds.put(R.id.iconSuccess, 18);
        sViewsWithIds.put(R.id.textTitle2, 19);
        sViewsWithIds.put(R.id.iconFail, 20);
        sViewsWithIds.put(R.id.textDesc1, 21);
    }

    /**
     * Slot 0, the outer container, is distinct from the inherited rootLayout in slot 12. Its
     * visibility follows payState.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Bit 0x1 marks resultState, 0x2 payState and 0x4 a full invalidation. The constructor's
     * invalidateAll replaces the initial -1, so the first pass sees only 0x4.
     */
    private long mDirtyFlags = -1;

    public PaymentResultBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            22,
            sIncludes,
            sViewsWithIds)
        );
     }

    private PaymentResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (ImageView) bindings[18],
                (ImageView) bindings[20],
                (ImageView) bindings[1],
                (View) bindings[7],
                (ImageView) bindings[16],
                (ConstraintLayout) bindings[12],
                (TextView) bindings[15],
                (TextView) bindings[19],
                (TextView) bindings[21],
                (TextView) bindings[4],
                (TextView) bindings[10],
                (TextView) bindings[2],
                (TextView) bindings[8],
                (View) bindings[17],
                (View) bindings[14],
                (View) bindings[6],
                (View) bindings[5],
                (View) bindings[3],
                (View) bindings[9],
                (View) bindings[13],
                (View) bindings[11]
        );
        this.iconLoading.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textDesc2.setTag(null);
        this.textAmount.setTag(null);
        this.viewDivider3.setTag(null);
        this.viewDivider4.setTag(null);
        this.viewDivider5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPayState(PayType payState) {
        this.payState = payState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setResultState(ResultStatus resultState) {
        this.resultState = resultState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ResultStatus resultState = this.resultState;
        PayType payState = this.payState;

        boolean payStateIsSuccess = false;
        int iconLoadingVisibility = 0;
        int messageResId = 0;
        boolean hasMessage = false;
        int mboundView0Visibility = 0;

        // Mask 0x5 is the resultState bit or the invalidation bit. A null state leaves
        // messageResId at 0 and is not Success, so the loading icon, the second description and
        // two dividers show, and the amount text becomes empty.
        if ((dirtyFlags & 0x5L) != 0) {
            if (resultState != null) {
                messageResId = resultState.getMessageResId();
            }

            boolean resultStateSuccess = resultState == ResultStatus.Success;

            if ((dirtyFlags & 0x5L) != 0) {
                if (resultStateSuccess) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }

            // Only a positive resource id counts as a message; 0 or a negative value means none.
            hasMessage = messageResId > 0;

            iconLoadingVisibility = resultStateSuccess ? View.GONE : View.VISIBLE;

            if ((dirtyFlags & 0x5L) != 0) {
                // 0x40 records that a message exists, and it is the only gate for loading that
                // string below.
                if (hasMessage) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }

        // Mask 0x6 is the payState bit or the invalidation bit. Success shows the outer container;
        // anything else, including null, makes it GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            payStateIsSuccess = payState == PayType.Success;

            if ((dirtyFlags & 0x6L) != 0) {
                if (payStateIsSuccess) {
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x80L;
                }
            }

            mboundView0Visibility = payStateIsSuccess ? View.VISIBLE : View.GONE;
        }

        String messageText = null;
        // Reached only when the step above set 0x40 for a positive id. Because the constructor
        // replaces the initial -1, that bit is not otherwise set, so getString never gets id 0.
        if ((dirtyFlags & 0x40L) != 0) {
            messageText = getRoot().getContext().getString(messageResId);
        }

        String amountText = null;
        if ((dirtyFlags & 0x5L) != 0) {
            // For example, a state whose getMessageResId() returns a positive id puts that string
            // into textAmount; an id of 0 gives an empty string.
            if (hasMessage) {
                amountText = messageText;
            }
            else {
                amountText = "";
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // All four views share one value: GONE for Success and VISIBLE otherwise.
            this.iconLoading.setVisibility(iconLoadingVisibility);
            this.textDesc2.setVisibility(iconLoadingVisibility);
            TextViewBindingAdapter.setText(this.textAmount, amountText);
            this.viewDivider4.setVisibility(iconLoadingVisibility);
            this.viewDivider5.setVisibility(iconLoadingVisibility);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setVisibility(mboundView0Visibility);
        }

        // Only a full invalidation sets this tag, and the constructor triggers one, so the divider
        // is tagged on the first pass.
        if ((dirtyFlags & 0x4L) != 0) {
            this.viewDivider3.setTag(true);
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
            // Assigns 0x4, which satisfies both 0x5 and 0x6, so the next pass rebinds every
            // output.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

}
