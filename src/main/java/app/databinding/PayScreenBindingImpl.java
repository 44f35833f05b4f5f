/*
 * Maps the pay type and two Boolean switches onto the payment screen and pushes the pay type into
 * its four included panel bindings. Each setter stores a value, sets a dirty bit under the lock
 * and requests a rebind: 0x10 for the pay type, 0x20 for the tutorial switch and 0x40 for the
 * barcode switch. invalidateAll sets 0x80 and cascades to every included binding. executeBindings
 * recomputes only what the set bits reach: buttonPrev for 0xd0, buttonNext for 0xb0, and the web
 * view plus the panels for 0x90.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;
import com.dorvoria.today.R;
import com.dorvoria.today.presentation.component.webview.PayWebView;

public class PayScreenBindingImpl extends PayScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0, the root, contains four included layouts whose bindings land in slots 4 to 7.
        // Their order matches the casts in the private constructor: tutorial, barcode, success,
        // fail.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0
                , new String[]{"view_pay_tutorial", "view_pay_barcode", "view_pay_success", "view_pay_fail"}
                , new int[]{4, 5, 6, 7}
                , new int[]{R.layout.view_pay_tutorial, R.layout.view_pay_barcode, R.layout.view_pay_success, R.layout.view_pay_fail});
        sViewsWithIds = new SparseIntArray();
        // Three views found by id take slots 8 to 10, out of 11 slots in all.
        sViewsWithIds.put(R.id.divider_view, 8);
        sViewsWithIds.put(R.id.image_logo, 9);
        sViewsWithIds.put(R.id.button_play, 10);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces the value with 0x80.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final ConstraintLayout mRootLayout;

    public PayScreenBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private PayScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (ImageButton) bindings[1]
                , (ImageButton) bindings[10]
                , (ImageButton) bindings[2]
                , (ImageView) bindings[9]
                , (PayBarcodeBinding) bindings[5]
                , (PayFailBinding) bindings[7]
                , (PaymentResultBinding) bindings[6]
                , (TutorialPagerBinding) bindings[4]
                , (PayWebView) bindings[3]
                , (View) bindings[8]
        );
        this.buttonPrev.setTag(null);
        this.buttonNext.setTag(null);
        setContainedBinding(barcodeBinding);
        setContainedBinding(failBinding);
        setContainedBinding(successBinding);
        setContainedBinding(tutorialBinding);
        this.mRootLayout = (ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x80 falls inside all three masks, so the next pass rewrites both buttons, the web
            // view and each panel's pay type.
            mDirtyFlags = 128;
        }
        // The included panels are invalidated too, since their dirty flags are separate from this
        // binding's.
        tutorialBinding.invalidateAll();
        barcodeBinding.invalidateAll();
        successBinding.invalidateAll();
        failBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included panel counts as pending for the whole screen.
        if (tutorialBinding.hasPendingBindings()) {
            return true;
        }
        if (barcodeBinding.hasPendingBindings()) {
            return true;
        }
        if (successBinding.hasPendingBindings()) {
            return true;
        }
        if (failBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setPayType(@Nullable PayType payType) {
        this.mPayType = payType;
        synchronized (this) {
            // 0x10 is part of every mask, so a pay type change touches both buttons, the web view
            // and all four panels.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setTutorialEnabled(@Nullable Boolean tutorialEnabled) {
        this.mTutorialEnabled = tutorialEnabled;
        synchronized (this) {
            // 0x20 falls only inside 0xb0, so the tutorial switch affects buttonNext alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setBarcodeEnabled(@Nullable Boolean barcodeEnabled) {
        this.mBarcodeEnabled = barcodeEnabled;
        synchronized (this) {
            // 0x40 falls only inside 0xd0, so the barcode switch affects buttonPrev alone.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swapped out under the lock. Higher bits added below live only in this local copy and
            // decide which values get computed.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PayType payType = this.mPayType;
        Boolean tutorialEnabled = this.mTutorialEnabled;
        Boolean barcodeEnabled = this.mBarcodeEnabled;

        boolean prevVisible = true;
        boolean payTypeBarcode;
        boolean payTypePgWeb;
        int webViewVisibility;
        boolean payTypeNotTutorial;

        if ((dirtyFlags & 0xf0L) != 0) {

            // Barcode is tested for buttonPrev. When the type is not Barcode, bit 0x400 asks for
            // the PgWeb test, which may still show that button.
            if ((dirtyFlags & 0xd0L) != 0) {

                // read payType == PayType.Barcode
                payTypeBarcode = (payType) == (PayType.Barcode);
                if((dirtyFlags & 0xd0L) != 0) {
                    if(payTypeBarcode) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
                }
            } else {
                payTypeBarcode = false;
            }
            if ((dirtyFlags & 0x90L) != 0) {

                // read payType == PayType.PgWeb
                payTypePgWeb = (payType) == (PayType.PgWeb);
                if((dirtyFlags & 0x400L) != 0) {
                    if(payTypePgWeb) {
                        dirtyFlags |= 0x20000L;
                    }
                    else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                if((dirtyFlags & 0x90L) != 0) {
                    if(payTypePgWeb) {
                        dirtyFlags |= 0x80000L;
                    }
                    else {
                        dirtyFlags |= 0x40000L;
                    }
                }

                // read payType == PayType.PgWeb ? View.VISIBLE : View.INVISIBLE
                webViewVisibility = ((payTypePgWeb) ? (View.VISIBLE) : (View.INVISIBLE));
            } else {
                payTypePgWeb = false;
                webViewVisibility = 0;
            }
            if ((dirtyFlags & 0xb0L) != 0) {

                // read payType != PayType.Tutorial
                payTypeNotTutorial = (payType) != (PayType.Tutorial);
                if((dirtyFlags & 0xb0L) != 0) {
                    if(payTypeNotTutorial) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
                }
            } else {
                payTypeNotTutorial = false;
            }
        } else {
            payTypeBarcode = false;
            payTypePgWeb = false;
            webViewVisibility = 0;
            payTypeNotTutorial = false;
        }
        boolean nextVisible;
        if ((dirtyFlags & 0x200L) != 0) {

            // read !(tutorialEnabled)
            nextVisible = !ViewDataBinding.safeUnbox(tutorialEnabled);
        } else {
            nextVisible = false;
        }
        // Repeats the PgWeb test for passes where only the barcode switch changed, since the 0x90
        // block above was skipped then.
        if ((dirtyFlags & 0x400L) != 0) {

            // read payType == PayType.PgWeb
            payTypePgWeb = (payType) == (PayType.PgWeb);
            if((dirtyFlags & 0x400L) != 0) {
                if(payTypePgWeb) {
                    dirtyFlags |= 0x20000L;
                }
                else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x90L) != 0) {
                if(payTypePgWeb) {
                    dirtyFlags |= 0x80000L;
                }
                else {
                    dirtyFlags |= 0x40000L;
                }
            }
        }
        int nextVisibility;
        if ((dirtyFlags & 0xb0L) != 0) {
            // next button only shows outside the tutorial while the tutorial is not enabled
            if (!payTypeNotTutorial) {
                nextVisible = false;
            }
            if((dirtyFlags & 0xb0L) != 0) {
                dirtyFlags |= nextVisible ? 0x2000L : 0x1000L;
            }
            nextVisibility = ((nextVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        } else {
            nextVisibility = 0;
        }
        // read barcodeEnabled, only needed when payType is PgWeb
        boolean pgWebBarcodeEnabled = (dirtyFlags & 0x20000L) != 0 ? ViewDataBinding.safeUnbox(barcodeEnabled) : false;
        // Cancels the barcode switch unless the type is not Barcode and is PgWeb, so the switch
        // has no effect for other types.
        if ((dirtyFlags & 0x400L) == 0 || !payTypePgWeb) {
            pgWebBarcodeEnabled = false;
        }
        int prevVisibility;
        if ((dirtyFlags & 0xd0L) != 0) {
            // previous button shows for Barcode, or for PgWeb while the barcode is enabled
            if (!payTypeBarcode) {
                // Example: Barcode shows buttonPrev, and PgWeb with the barcode switch true shows
                // it. PgWeb with the switch null or false, or any other type, makes it INVISIBLE.
                prevVisible = pgWebBarcodeEnabled;
            }
            if((dirtyFlags & 0xd0L) != 0) {
                dirtyFlags |= prevVisible ? 0x8000L : 0x4000L;
            }
            prevVisibility = ((prevVisible) ? (View.VISIBLE) : (View.INVISIBLE));
        } else {
            prevVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0xd0L) != 0) {
            this.buttonPrev.setVisibility(prevVisibility);
        }
        if ((dirtyFlags & 0xb0L) != 0) {
            this.buttonNext.setVisibility(nextVisibility);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // The same pay type goes to all four panels under different setter names. The fail
            // panel, as PayFailBindingImpl implements it, shows itself only for PayType.Fail.
            this.barcodeBinding.setUserInfo(payType);
            this.failBinding.setPayType(payType);
            this.successBinding.setPayState(payType);
            this.tutorialBinding.setMode(payType);
            this.webView.setVisibility(webViewVisibility);
        }
        // Runs unconditionally, so a panel's own pending changes are applied even in passes where
        // nothing here changed.
        executeBindingsOn(tutorialBinding);
        executeBindingsOn(barcodeBinding);
        executeBindingsOn(successBinding);
        executeBindingsOn(failBinding);
    }
}
