/*
 * Declares the view references of a payment result layout: status icons, titles, descriptions,
 * amount, count, a close image and eight dividers. It also holds the two inputs that drive the
 * layout, a ResultStatus and a PayType. Subclasses implement both setters and turn those inputs
 * into visibility and text. Only resultState has a getter here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;
import app.payment.ResultStatus;

public abstract class PaymentResultBinding extends ViewDataBinding {
    public final ImageView iconSuccess;
    public final ImageView iconFail;
    public final ImageView iconLoading;
    public final View divider;
    public final ImageView imageClose;
    public final ConstraintLayout rootLayout;
    public final TextView textTitle1;
    public final TextView textTitle2;
    public final TextView textDesc1;
    public final TextView textDesc2;
    public final TextView textButton;
    public final TextView textAmount;
    public final TextView textCount;
    public final View viewDivider1;
    public final View viewDivider2;
    public final View viewDivider3;
    public final View viewDivider4;
    public final View viewDivider5;
    public final View viewDivider6;
    public final View viewDivider7;
    public final View viewDivider8;

    /**
     * Written by the subclass's setResultState and read back through getResultState; it stays null
     * until the first call.
     */
    protected ResultStatus resultState;

    /**
     * Written by setPayState. No getter is declared for it here, so it is read only from
     * subclasses.
     */
    protected PayType payState;

    /**
     * Each view arrives already resolved and is only stored. The parameter order must match the
     * order in which the subclass passes the casts from its bindings array, or views land in the
     * wrong fields.
     */
    protected PaymentResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView iconSuccess, ImageView iconFail, ImageView iconLoading, View divider,
        ImageView imageClose, ConstraintLayout rootLayout, TextView textTitle1,
        TextView textTitle2, TextView textDesc1, TextView textDesc2, TextView textButton,
        TextView textAmount, TextView textCount, View viewDivider1, View viewDivider2,
        View viewDivider3, View viewDivider4, View viewDivider5, View viewDivider6,
        View viewDivider7, View viewDivider8) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconSuccess = iconSuccess;
        this.iconFail = iconFail;
        this.iconLoading = iconLoading;
        this.divider = divider;
        this.imageClose = imageClose;
        this.rootLayout = rootLayout;
        this.textTitle1 = textTitle1;
        this.textTitle2 = textTitle2;
        this.textDesc1 = textDesc1;
        this.textDesc2 = textDesc2;
        this.textButton = textButton;
        this.textAmount = textAmount;
        this.textCount = textCount;
        this.viewDivider1 = viewDivider1;
        this.viewDivider2 = viewDivider2;
        this.viewDivider3 = viewDivider3;
        this.viewDivider4 = viewDivider4;
        this.viewDivider5 = viewDivider5;
        this.viewDivider6 = viewDivider6;
        this.viewDivider7 = viewDivider7;
        this.viewDivider8 = viewDivider8;
    }

    public abstract void setResultState(ResultStatus resultState);

    /**
     * Returns the value last set, or null before any call.
     */
    public ResultStatus getResultState() {
        return this.resultState;
    }

    public abstract void setPayState(PayType payState);
}
