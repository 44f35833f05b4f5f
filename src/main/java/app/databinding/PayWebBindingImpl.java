/*
 * Binds a PayType to the payment web layout. setPayState stores the value, sets its dirty bit and
 * requests a rebind. executeBindings then shows the web view only for PgWeb and forwards the same
 * value to the included fail binding. The fail binding is a child: its pending work counts toward
 * this binding, and it is executed at the end of every pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;
import com.dorvoria.today.R;

import com.dorvoria.today.presentation.component.webview.PayWebView;

public class PayWebBindingImpl extends PayWebBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes view_pay_fail into slot 2. The close button and title are
        // found by id into slots 3 and 4, which leaves slot 1 for the tagged web view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(
                0,
                new String[]{"view_pay_fail"},
                new int[]{2},
                new int[]{R.layout.view_pay_fail}
        );
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeButton, 3);
        sViewsWithIds.put(R.id.titleView, 4);
    }

    private final ConstraintLayout rootLayout;
    /**
     * Bit 0x2 marks payState and 0x4 a full invalidation. The initial -1 is replaced by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;

    public PayWebBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(
            bindingComponent,
            root,
            5,
            sIncludes,
            sViewsWithIds)
        );
    }

    private PayWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(
                bindingComponent,
                root,
                1,
                (ImageButton) bindings[3],
                (PayFailBinding) bindings[2],
                (PayWebView) bindings[1],
                (TextView) bindings[4]
        );
        setContainedBinding(this.failView);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webView.setTag(null);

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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PayType payState = this.payState;
        boolean payStateIsPgWeb = false;
        int webViewVisibility = 0;

        // Mask 0x6 is the payState bit or the invalidation bit. PgWeb gives VISIBLE. Any other
        // value, including null, gives INVISIBLE, which hides the web view but keeps its space in
        // the layout.
        if ((dirtyFlags & 0x6L) != 0) {
            payStateIsPgWeb = payState == PayType.PgWeb;

            if ((dirtyFlags & 0x6L) != 0) {
                if (payStateIsPgWeb) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }

            webViewVisibility = payStateIsPgWeb ? View.VISIBLE : View.INVISIBLE;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.failView.setPayType(payState);
            this.webView.setVisibility(webViewVisibility);
        }
        // Runs the child's bindings on every pass, so the payType just set on it takes effect.
        executeBindingsOn(this.failView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (failView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 alone satisfies the 0x6 mask, so the next pass recomputes both the web view and
            // the fail view.
            mDirtyFlags = 0x4L;
        }
        failView.invalidateAll();
        requestRebind();
    }

}
