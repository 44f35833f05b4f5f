/*
 * Turns a PaymentError and a PayType into the visibility and text of the payment-failure panel
 * declared by PayFailBinding. Each setter stores its value, sets a bit in mDirtyFlags under the
 * object lock and requests a rebind. executeBindings later swaps the bits out and recomputes only
 * the view properties those bits affect. Bit 0x1 marks the error, 0x2 the pay type and 0x4 a full
 * invalidation. So a pay type change touches just the root visibility, while an error change
 * rewrites every text and the remaining visibilities.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.payment.PayErrorType;
import app.payment.PayType;
import app.payment.PaymentError;
import com.dorvoria.today.R;

public class PayFailBindingImpl extends PayFailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with these ids land in slots 8 to 10 of the bindings array, matching the casts for
     * iconImage, viewTop and containerFrame in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon_image, 8);
        sViewsWithIds.put(R.id.view_top, 9);
        sViewsWithIds.put(R.id.container_frame, 10);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces the value with 0x4.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout mRootLayout;
    @NonNull
    private final Group groupDetails;

    public PayFailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects 11 views, slots 0 to 10, before the private constructor casts them into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PayFailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[8]
                , (FrameLayout) bindings[10]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (View) bindings[9]
                , (View) bindings[6]
                , (View) bindings[7]
        );
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.groupDetails = (Group) bindings[4];
        this.groupDetails.setTag(null);
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        this.textAmount.setTag(null);
        this.textFooter.setTag(null);
        this.viewMiddle.setTag(null);
        this.viewBottom.setTag(null);
        setRootTag(root);
        // Schedules the first pass so the views get their initial state even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 sets neither variable bit, yet it passes both the 0x5 and 0x6 checks, so the
            // next pass recomputes every view from the current fields.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEmoticonState(@Nullable PaymentError emoticonState) {
        this.mEmoticonState = emoticonState;
        synchronized (this) {
            // Setting the bit under the lock means it cannot race with executeBindings clearing
            // mDirtyFlags; a bit set just after the clear survives for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setPayType(@Nullable PayType payType) {
        this.mPayType = payType;
        synchronized (this) {
            // Bit 0x2 feeds only the 0x6 check, so a pay type change on its own updates nothing
            // but the root's visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing together means every setter call is either seen in this pass or
            // left for the next. The rest of the method works on the local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentError emoticonState = this.mEmoticonState;
        PayType payType = this.mPayType;
        boolean titleVisible = true;
        int textTitleVisibility = 0;
        PayErrorType retryPolicy;
        int titleResId;
        int messageResId;
        boolean emoticonStateEmaticonPos;
        boolean retryPolicyPaymentAgain;
        boolean retryPolicyChangeCard;
        boolean hasTitle;
        boolean hasMessage;
        int groupDetailsVisibility;
        int labelResId;
        boolean hasLabel;

        // Runs for an error change or a full invalidation. A null error yields no retry policy and
        // zero resource ids, which later become empty strings, a hidden title and hidden middle
        // and bottom views.
        if ((dirtyFlags & 0x5L) != 0) {
            if (emoticonState != null) {
                // read emoticonState.getRetryPolicy()
                retryPolicy = emoticonState.getRetryPolicy();
                // read emoticonState.getTitleResId()
                titleResId = emoticonState.getTitleResId();
                // read emoticonState.getMessageResId()
                messageResId = emoticonState.getMessageResId();
            } else {
                retryPolicy = null;
                titleResId = 0;
                messageResId = 0;
            }

            // read emoticonState == PaymentError.EmaticonPos
            emoticonStateEmaticonPos = (emoticonState) == (PaymentError.EmaticonPos);
            // These bits record which branch each test took, and later expressions check them to
            // decide whether a value needs computing. They live only in the local copy and never
            // reach mDirtyFlags.
            if((dirtyFlags & 0x5L) != 0) {
                if(emoticonStateEmaticonPos) {
                    dirtyFlags |= 0x4000L;
                }
                else {
                    dirtyFlags |= 0x2000L;
                }
            }
            retryPolicyPaymentAgain = (retryPolicy) == (PayErrorType.PaymentAgain);
            boolean retryPolicyNoRetry = (retryPolicy) == (PayErrorType.NoRetry);
            retryPolicyChangeCard = (retryPolicy) == (PayErrorType.ChangeCard);
            // A resource id of zero or below counts as absent, so getString is never called with
            // it and the text becomes an empty string.
            hasTitle = titleResId > 0;
            hasMessage = messageResId > 0;
            if((dirtyFlags & 0x5L) != 0) {
                if(retryPolicyPaymentAgain) {
                    dirtyFlags |= 0x4000000L;
                }
                else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(retryPolicyNoRetry) {
                    dirtyFlags |= 0x100000L;
                }
                else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(retryPolicyChangeCard) {
                    dirtyFlags |= 0x1000L;
                }
                else {
                    dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(hasTitle) {
                    dirtyFlags |= 0x10000L;
                }
                else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(hasMessage) {
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x200L;
                }
            }

            // read retryPolicy.getLabelResId()
            if (retryPolicy != null) {
                labelResId = retryPolicy.getLabelResId();
            } else {
                labelResId = 0;
            }
            // read retryPolicy == PayErrorType.NoRetry ? View.INVISIBLE : View.VISIBLE
            groupDetailsVisibility = ((retryPolicyNoRetry) ? (View.INVISIBLE) : (View.VISIBLE));
            hasLabel = labelResId > 0;
            if((dirtyFlags & 0x5L) != 0) {
                if(hasLabel) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
        } else {
            retryPolicy = null;
            titleResId = 0;
            emoticonStateEmaticonPos = false;
            retryPolicyPaymentAgain = false;
            groupDetailsVisibility = 0;
            retryPolicyChangeCard = false;
            hasTitle = false;
            messageResId = 0;
            hasMessage = false;
            labelResId = 0;
            hasLabel = false;
        }
        int rootVisibility;
        // Runs for a pay type change or a full invalidation. Any type other than PayType.Fail,
        // including null, sets the root to GONE.
        if ((dirtyFlags & 0x6L) != 0) {

            // read payType == PayType.Fail
            boolean payTypeFail = (payType) == (PayType.Fail);
            // read (payType == PayType.Fail) ? View.VISIBLE : View.GONE
            rootVisibility = ((payTypeFail) ? (View.VISIBLE) : (View.GONE));
            dirtyFlags |= payTypeFail ? 0x1000000L : 0x800000L;
        } else {
            rootVisibility = 0;
        }
        // Retry is checked only when the policy is not PaymentAgain (bit 0x2000000). The same
        // pattern checks Receipt only when the policy is not ChangeCard, and EmaticonSco only when
        // the state is not EmaticonPos.
        boolean retryPolicyRetry = (dirtyFlags & 0x2000000L) != 0 && (retryPolicy) == (PayErrorType.Retry);
        boolean retryPolicyReceipt = (dirtyFlags & 0x800L) != 0 && (retryPolicy) == (PayErrorType.Receipt);
        boolean emoticonStateEmaticonSco = (dirtyFlags & 0x2000L) != 0 && (emoticonState) == (PaymentError.EmaticonSco);
        String labelText;
        if ((dirtyFlags & 0x10L) != 0) {
            labelText = getRoot().getContext().getString(labelResId);
        } else {
            labelText = null;
        }
        // Strings are loaded from the root view's context only when their id is positive;
        // otherwise they stay null here and are replaced by empty strings below.
        String titleText = (dirtyFlags & 0x10000L) != 0 ? getRoot().getContext().getString(titleResId) : null;
        String messageText = (dirtyFlags & 0x400L) != 0 ? getRoot().getContext().getString(messageResId) : null;
        int middleVisibility;
        String subtitleText;
        int bottomVisibility;
        String footerText;
        if ((dirtyFlags & 0x5L) != 0) {
            footerText = hasLabel ? labelText : "";
            subtitleText = hasMessage ? messageText : "";
            // Folds the pairs together: ChangeCard also shows the bottom view, PaymentAgain also
            // shows the middle view, and EmaticonPos counts as EmaticonSco for the title.
            if (retryPolicyChangeCard) {
                retryPolicyReceipt = true;
            }
            if (emoticonStateEmaticonPos) {
                emoticonStateEmaticonSco = true;
            }
            if (!hasTitle) {
                titleText = "";
            }
            if (retryPolicyPaymentAgain) {
                retryPolicyRetry = true;
            }
            if((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= retryPolicyReceipt ? 0x40L : 0x20L;
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(emoticonStateEmaticonSco) {
                    dirtyFlags |= 0x40000L;
                }
                else {
                    dirtyFlags |= 0x20000L;
                }
            }
            // Example: with policy PaymentAgain, retryPolicyRetry becomes true, so viewMiddle is
            // VISIBLE. viewBottom, which needs Receipt or ChangeCard, is GONE.
            middleVisibility = ((retryPolicyRetry) ? (View.VISIBLE) : (View.GONE));
            bottomVisibility = ((retryPolicyReceipt) ? (View.VISIBLE) : (View.GONE));
            if((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= retryPolicyRetry ? 0x400000L : 0x200000L;
            }
        } else {
            // No error change in this pass, so these placeholders are never written to views: the
            // writes below sit behind the same 0x5 check.
            titleText = null;
            footerText = null;
            subtitleText = null;
            bottomVisibility = 0;
            emoticonStateEmaticonSco = false;
            middleVisibility = 0;
        }
        // ScoFail is tested only when the state was neither EmaticonPos nor EmaticonSco, which bit
        // 0x20000 flags.
        boolean emoticonStateEmaticonScoFail = (dirtyFlags & 0x20000L) != 0 && (emoticonState) == (PaymentError.EmaticonScoFail);
        if ((dirtyFlags & 0x5L) != 0) {
            // the title shows for EmaticonPos, EmaticonSco and EmaticonScoFail
            if (!emoticonStateEmaticonSco) {
                // titleVisible starts true and drops to the ScoFail result only in the remaining
                // cases. For example, EmaticonScoFail keeps textTitle VISIBLE, while a null state
                // makes it GONE.
                titleVisible = emoticonStateEmaticonScoFail;
            }
            if((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= titleVisible ? 0x100L : 0x80L;
            }
            if (!titleVisible) {
                textTitleVisibility = View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // Skipped when only the error changed, so the root's visibility stays as the last pay
            // type set it.
            this.mRootLayout.setVisibility(rootVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.groupDetails.setVisibility(groupDetailsVisibility);
            this.textTitle.setVisibility(textTitleVisibility);
            TextViewBindingAdapter.setText(this.textSubtitle, subtitleText);
            // textAmount receives the error's title string and textSubtitle its message. textTitle
            // itself only has its visibility set here.
            TextViewBindingAdapter.setText(this.textAmount, titleText);
            TextViewBindingAdapter.setText(this.textFooter, footerText);
            this.viewMiddle.setVisibility(middleVisibility);
            this.viewBottom.setVisibility(bottomVisibility);
        }
    }
}
