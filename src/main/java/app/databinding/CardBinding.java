/*
 * Wraps an inflated card layout and holds typed references to its buttons, image, two text views
 * and the binding of one included layout. Callers either inflate the layout through one of the two
 * inflate methods or pass an existing view to bind. Both paths end in bind, which looks up each
 * required child by id in a fixed order. It then either builds the holder or throws, naming the
 * first id it could not find. The object only holds references and sets no text or listeners
 * itself.
 */
package app.databinding;

import com.dorvoria.today.R;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;
    public final Button cancelButton;
    /**
     * This is the binding of the layout included under card_item, not a view; the included views
     * are reached through its own fields.
     */
    public final PopupMarketingBinding cardItemBinding;
    public final ImageButton closeButton;
    /**
     * Filled from the view with id title_text, while titleText comes from card_title_text.
     */
    public final TextView subtitleText;
    public final TextView titleText;
    public final Button confirmButton;
    public final ImageButton helpButton;
    public final ImageView cardImage;

    private CardBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button cancelButton, @NonNull ImageButton closeButton, @NonNull Button confirmButton, @NonNull ImageButton helpButton, @NonNull ImageView cardImage, @NonNull PopupMarketingBinding cardItemBinding, @NonNull TextView titleText, @NonNull TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.helpButton = helpButton;
        this.cardImage = cardImage;
        this.cardItemBinding = cardItemBinding;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same view that was passed to bind, already cast to ConstraintLayout there.
        return rootLayout;
    }

    @NonNull
    public static CardBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout attributes on the root element of the layout have no parent to
        // build params from, and the view stays detached.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("InflateParams")
    @NonNull
    public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root;
        // attaching is left to the next step. When attachToParent is true, parent must be non-null
        // or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a break it names the first required view
        // that was absent. For example, if the close button is missing, the message reports
        // close_button and the later ids are never looked up.
        int id;
        missingId: {
            id = R.id.card_cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.card_confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.help_button;
            ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.card_image;
            ImageView cardImage = ViewBindings.findChildViewById(rootView, id);
            if (cardImage == null) {
                break missingId;
            }

            id = R.id.card_item;
            View cardItemView = ViewBindings.findChildViewById(rootView, id);
            if (cardItemView == null) {
                break missingId;
            }
            // Any exception from PopupMarketingBinding.bind propagates as is. It does not go
            // through the missing-id message below.
            PopupMarketingBinding cardItemBinding = PopupMarketingBinding.bind(cardItemView);

            id = R.id.card_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a ConstraintLayout.
            return new CardBinding((ConstraintLayout) rootView, cancelButton, closeButton,
                    confirmButton, helpButton, cardImage, cardItemBinding, titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
