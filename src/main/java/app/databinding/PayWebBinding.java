/*
 * Declares the view references of the payment web layout, including a nested fail binding and a
 * web view. It also holds the payState input, which a subclass turns into view state through
 * setPayState. The inflate helpers build the binding from the fragment_pay_manage_card layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;
import com.dorvoria.today.R;

import com.dorvoria.today.presentation.component.webview.PayWebView;

public abstract class PayWebBinding extends ViewDataBinding {
    public final ImageButton closeButton;
    public final PayFailBinding failView;
    public final PayWebView webView;
    public final TextView titleView;

    /**
     * Holds the last value passed to setPayState, so the subclass can read it when the bindings
     * run.
     */
    protected PayType payState;

    protected PayWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageButton closeButton, PayFailBinding failView, PayWebView webView,
        TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.failView = failView;
        this.webView = webView;
        this.titleView = titleView;
    }

    public abstract void setPayState(PayType payState);

    public static PayWebBinding inflate(LayoutInflater inflater)
    {
        // the default component is looked up and passed on
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Nothing is attached, because the parent is null and attach is false; the caller adds
     * getRoot() itself.
     */
    public static PayWebBinding inflate(LayoutInflater inflater, Object bindingComponent)
    {
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.fragment_pay_manage_card,
                null,
                false,
                bindingComponent
        );
    }
}
