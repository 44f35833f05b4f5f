/*
 * Looks up the views of the delivery item layout by id and holds them in final fields, with the
 * included header wrapped in its own binding. inflate creates the layout and passes its root to
 * bind. bind checks each required view in a fixed order and either builds the binding or throws,
 * naming the first id not found. getRoot returns the same ConstraintLayout that bind received.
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

import com.dorvoria.today.R;

public final class ItemDeliveryBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to ConstraintLayout; bind throws ClassCastException if the
     * root is another view type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView thumbnail;

    /**
     * Binding over the included header view, created with PopupBarcodeNumberBinding.bind during
     * lookup.
     */
    @NonNull
    public final PopupBarcodeNumberBinding includedHeader;

    @NonNull
    public final Button actionButton;

    /**
     * Found under the close_button id.
     */
    @NonNull
    public final ImageButton menuButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Group badgeGroup;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Found under the result_text id.
     */
    @NonNull
    public final TextView priceText;

    @NonNull
    public final View dividerView;

    private ItemDeliveryBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView thumbnail, @NonNull Button actionButton,
            @NonNull ImageButton menuButton, @NonNull ConstraintLayout contentLayout,
            @NonNull Group badgeGroup, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
            @NonNull ImageView arrowIcon, @NonNull PopupBarcodeNumberBinding includedHeader,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView priceText,
            @NonNull View dividerView) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
        this.actionButton = actionButton;
        this.menuButton = menuButton;
        this.contentLayout = contentLayout;
        this.badgeGroup = badgeGroup;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.arrowIcon = arrowIcon;
        this.includedHeader = includedHeader;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.priceText = priceText;
        this.dividerView = dividerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeliveryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false always goes to the inflater, so the parent is used only for layout params. The
        // root is then added by hand when attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_delivery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeliveryBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so breaking out leaves id holding the first
        // absent view. For example, a layout without arrow_icon fails there even if later views
        // are also absent.
        missingId: {
            id = R.id.thumbnail;
            // ViewBindings.findChildViewById searches the views below rootView and returns null
            // when the id is not found.
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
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

            id = R.id.arrow_icon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.included_header;
            View includedHeader = ViewBindings.findChildViewById(rootView, id);
            if (includedHeader == null) {
                break missingId;
            }
            // The header is bound only after it is known to exist, so a null never reaches the
            // nested bind.
            PopupBarcodeNumberBinding binding_includedHeader = PopupBarcodeNumberBinding.bind(includedHeader);

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.result_text;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.divider_view;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded.
            return new ItemDeliveryBinding((ConstraintLayout) rootView, thumbnail, actionButton,
                    menuButton, contentLayout, badgeGroup, leftIcon, rightIcon, arrowIcon,
                    binding_includedHeader, titleText, subtitleText, priceText,
                    dividerView);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
