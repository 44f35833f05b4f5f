/*
 * Binds the fragment_product layout to eighteen final view fields, including two PgConstLayout
 * panels and a nested header binding. Control runs from inflate to bind, which looks up the
 * seventeen required views in a fixed order. bind builds the binding only when all of them are
 * present, and reports the first absent id in a NullPointerException. Fields are assigned once in
 * the private constructor, so the binding reflects the view tree as it was when bind ran.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvoria.today.presentation.component.custom.PgConstLayout;

import com.dorvoria.today.R;

public final class ProductDetailBinding implements ViewBinding {
    /**
     * The same object as the view given to bind; getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Button here, while the strip and scanner bindings use an ImageButton for their back
     * buttons.
     */
    @NonNull
    public final Button backButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final Group badgeGroup;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    /**
     * Typed as PgConstLayout, so the views with these ids must be that class or a subclass.
     */
    @NonNull
    public final PgConstLayout primaryPanel;

    @NonNull
    public final PgConstLayout secondaryPanel;

    /**
     * Wraps the included header view; it is created with PopupBarcodeNumberBinding.bind once the
     * view is found.
     */
    @NonNull
    public final PopupBarcodeNumberBinding includedHeader;

    /**
     * Looked up by product_title_text, product_subtitle_text and product_price_text, not the
     * title_text and subtitle_text ids the delivery item uses.
     */
    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView originText;

    @NonNull
    public final View dividerView;

    /**
     * A separate view from dividerView, found under footer_divider.
     */
    @NonNull
    public final View footerDivider;

    private ProductDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Button backButton,
            @NonNull Button saveButton, @NonNull ImageButton closeButton,
            @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout footerLayout,
            @NonNull Group badgeGroup, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
            @NonNull PgConstLayout primaryPanel, @NonNull PgConstLayout secondaryPanel,
            @NonNull PopupBarcodeNumberBinding includedHeader, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView priceText,
            @NonNull TextView originText, @NonNull View dividerView,
            @NonNull View footerDivider) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.saveButton = saveButton;
        this.closeButton = closeButton;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.badgeGroup = badgeGroup;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.primaryPanel = primaryPanel;
        this.secondaryPanel = secondaryPanel;
        this.includedHeader = includedHeader;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.originText = originText;
        this.dividerView = dividerView;
        this.footerDivider = footerDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root's layout params are not
        // resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater and adding the root afterwards lets the parent supply
        // layout params while attachment is decided here. attachToParent true with a null parent
        // throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProductDetailBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id of the lookup in progress, so breaking out leaves it naming the
        // view that was not found, and later views are not checked.
        missingId: {
            id = R.id.back_button;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // The same close_button id that the delivery item binds as its menuButton.
            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.footer_layout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.badge_group;
            Group badgeGroup = ViewBindings.findChildViewById(rootView, id);
            if (badgeGroup == null) {
                break missingId;
            }

            id = R.id.left_icon;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            // The generic lookup casts its result to PgConstLayout, so a view of an unrelated
            // class under this id fails with ClassCastException rather than coming back null.
            id = R.id.primary_panel;
            PgConstLayout primaryPanel = ViewBindings.findChildViewById(rootView, id);
            if (primaryPanel == null) {
                break missingId;
            }

            id = R.id.secondary_panel;
            PgConstLayout secondaryPanel = ViewBindings.findChildViewById(rootView, id);
            if (secondaryPanel == null) {
                break missingId;
            }

            id = R.id.included_header;
            View includedHeader = ViewBindings.findChildViewById(rootView, id);
            if (includedHeader == null) {
                break missingId;
            }
            // Runs only after the null check above, so the nested bind always gets an existing
            // view.
            PopupBarcodeNumberBinding binding_includedHeader = PopupBarcodeNumberBinding.bind(includedHeader);

            id = R.id.product_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.product_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.product_price_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.origin_text;
            TextView originText = ViewBindings.findChildViewById(rootView, id);
            if (originText == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.footer_divider;
            View footerDivider = ViewBindings.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            // Reached only with all seventeen views found; the root is cast to ConstraintLayout
            // here.
            return new ProductDetailBinding((ConstraintLayout) rootView, backButton, saveButton,
                    closeButton, contentLayout, footerLayout, badgeGroup, leftIcon, rightIcon,
                    primaryPanel, secondaryPanel, binding_includedHeader, titleText, subtitleText,
                    priceText, originText, dividerView, footerDivider);
        }
        // Resolves the numeric id to its package:id/name form, for example ending in
        // id/footer_divider, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
