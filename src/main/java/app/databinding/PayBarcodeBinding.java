/*
 * Declares the view fields and bindable variables of a payment barcode data-binding layout. The
 * fields cover buttons, images, many text views, two constraint layouts, dividers, spacers, a
 * guideline and three included-layout members. Eight variables each have an abstract setter that a
 * subclass must implement. Their current values live in protected fields, six of which have public
 * getters. The constructor is protected and takes every reference as an argument, so instances
 * come only from subclasses.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.config.PgType;
import app.payment.PayType;

import com.dorvoria.today.data.model.pay.PayBarcodeData;

public abstract class PayBarcodeBinding extends ViewDataBinding {

    @NonNull
    public final View dividerTop;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final ImageView cardImage;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final ImageTextBindingBase includedFooter;
    @NonNull
    public final TextView merchantText;
    @NonNull
    public final TextView amountText;
    /**
     * A Guideline is a ConstraintLayout helper that positions other views and draws nothing
     * itself.
     */
    @NonNull
    public final Guideline contentGuideline;
    @NonNull
    public final TextView barcodeText;
    @NonNull
    public final View spacerTop;
    @NonNull
    public final TextView numberText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView errorText;
    @NonNull
    public final TextView noticeText;
    @NonNull
    public final ConstraintLayout topLayout;
    @NonNull
    public final IconGridBinding includedBody;
    @NonNull
    public final PopupBarcodeNumberBinding includedHeader;
    @NonNull
    public final TextView taxText;
    @NonNull
    public final ImageView cardBrandImage;
    @NonNull
    public final TextView expiryText;
    @NonNull
    public final View dividerUpper;
    @NonNull
    public final TextView couponText;
    @NonNull
    public final ImageButton zoomInButton;
    @NonNull
    public final View dividerMiddle;
    @NonNull
    public final ImageButton shareButton;
    @NonNull
    public final ImageView cardChipImage;
    @NonNull
    public final TextView totalText;
    @NonNull
    public final TextView balanceText;
    @NonNull
    public final TextView footnoteText;
    @NonNull
    public final ImageButton helpButton;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final View spacerBottom;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final ImageButton zoomOutButton;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView extraText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;
    @NonNull
    public final ImageView infoImage;
    @NonNull
    public final View dividerLower;
    @NonNull
    public final TextView discountText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView feeText;
    @NonNull
    public final TextView pointText;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final ImageButton brightnessButton;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView warningText;
    /**
     * Holds null until it is assigned, and setPayBarcodeData also accepts null.
     */
    @Nullable
    protected PayBarcodeData payBarcodeData;
    /**
     * This and the other boolean variables default to false until their fields are assigned.
     */
    protected boolean isEnabled;
    protected boolean isLoading;
    protected boolean isExpired;
    protected boolean isProcessing;
    /**
     * Typed PgType; the setter accepts null.
     */
    @Nullable
    protected PgType paymentInfo;
    protected boolean isRefreshing;
    /**
     * Typed PayType; null is allowed.
     */
    @Nullable
    protected PayType userInfo;

    /**
     * Only callable from subclasses. localFieldCount goes unchanged to ViewDataBinding. Each view
     * argument is stored in the field of the same name, so the subclass's call must pass the
     * arguments in exactly this order.
     */
    protected PayBarcodeBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull ImageButton backButton
        , @NonNull ImageButton closeButton
        , @NonNull TextView titleText
        , @NonNull ImageView logoImage
        , @NonNull ImageButton helpButton
        , @NonNull ImageView infoImage
        , @NonNull TextView subtitleText
        , @NonNull ImageButton zoomInButton
        , @NonNull ImageButton zoomOutButton
        , @NonNull ImageButton brightnessButton
        , @NonNull ImageButton shareButton
        , @NonNull Guideline contentGuideline
        , @NonNull ImageView cardImage
        , @NonNull ImageView cardBrandImage
        , @NonNull ImageView cardChipImage
        , @NonNull ConstraintLayout topLayout
        , @NonNull ConstraintLayout bottomLayout
        , @NonNull IconGridBinding includedBody
        , @NonNull PopupBarcodeNumberBinding includedHeader
        , @NonNull ImageTextBindingBase includedFooter
        , @NonNull TextView merchantText
        , @NonNull TextView amountText
        , @NonNull TextView barcodeText
        , @NonNull TextView numberText
        , @NonNull TextView statusText
        , @NonNull TextView errorText
        , @NonNull TextView noticeText
        , @NonNull TextView taxText
        , @NonNull TextView expiryText
        , @NonNull TextView couponText
        , @NonNull TextView totalText
        , @NonNull TextView balanceText
        , @NonNull TextView footnoteText
        , @NonNull TextView captionText
        , @NonNull TextView dateText
        , @NonNull TextView extraText
        , @NonNull TextView timeText
        , @NonNull TextView valueText
        , @NonNull TextView discountText
        , @NonNull TextView labelText
        , @NonNull TextView feeText
        , @NonNull TextView pointText
        , @NonNull TextView descriptionText
        , @NonNull TextView detailText
        , @NonNull TextView warningText
        , @NonNull View dividerTop
        , @NonNull View dividerUpper
        , @NonNull View dividerMiddle
        , @NonNull View dividerLower
        , @NonNull View dividerBottom
        , @NonNull View spacerTop
        , @NonNull View spacerBottom
        ) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.logoImage = logoImage;
        this.helpButton = helpButton;
        this.infoImage = infoImage;
        this.subtitleText = subtitleText;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
        this.brightnessButton = brightnessButton;
        this.shareButton = shareButton;
        this.contentGuideline = contentGuideline;
        this.cardImage = cardImage;
        this.cardBrandImage = cardBrandImage;
        this.cardChipImage = cardChipImage;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.includedBody = includedBody;
        this.includedHeader = includedHeader;
        this.includedFooter = includedFooter;
        this.merchantText = merchantText;
        this.amountText = amountText;
        this.barcodeText = barcodeText;
        this.numberText = numberText;
        this.statusText = statusText;
        this.errorText = errorText;
        this.noticeText = noticeText;
        this.taxText = taxText;
        this.expiryText = expiryText;
        this.couponText = couponText;
        this.totalText = totalText;
        this.balanceText = balanceText;
        this.footnoteText = footnoteText;
        this.captionText = captionText;
        this.dateText = dateText;
        this.extraText = extraText;
        this.timeText = timeText;
        this.valueText = valueText;
        this.discountText = discountText;
        this.labelText = labelText;
        this.feeText = feeText;
        this.pointText = pointText;
        this.descriptionText = descriptionText;
        this.detailText = detailText;
        this.warningText = warningText;
        this.dividerTop = dividerTop;
        this.dividerUpper = dividerUpper;
        this.dividerMiddle = dividerMiddle;
        this.dividerLower = dividerLower;
        this.dividerBottom = dividerBottom;
        this.spacerTop = spacerTop;
        this.spacerBottom = spacerBottom;
    }

    /**
     * The setters are abstract, so how a new value reaches the views is decided by the subclass.
     * The getters below only return the protected fields and never read the views.
     */
    public abstract void setPayBarcodeData(@Nullable PayBarcodeData payBarcodeData);
    public abstract void setEnabled(boolean isEnabled);
    public abstract void setLoading(boolean isLoading);
    public abstract void setExpired(boolean isExpired);
    public abstract void setProcessing(boolean isProcessing);
    public abstract void setPaymentInfo(@Nullable PgType paymentInfo);
    public abstract void setRefreshing(boolean isRefreshing);
    public abstract void setUserInfo(@Nullable PayType userInfo);
    /**
     * Only some variables have getters here. paymentInfo and userInfo are read through their
     * protected fields.
     */
    @Nullable
    public PayBarcodeData getPayBarcodeData() {
        // Returns the stored reference, which is null if nothing has been assigned.
        return payBarcodeData;
    }

    /**
     * Returns the data-binding variable isEnabled, not the enabled state of any view.
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Returns the flag as last written to the field, or false before any write.
     */
    public boolean isLoading() {
        return isLoading;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    /**
     * isProcessing and isRefreshing are read-only here; changing them goes through setProcessing
     * and setRefreshing.
     */
    public boolean isProcessing() {
        return isProcessing;
    }

}
