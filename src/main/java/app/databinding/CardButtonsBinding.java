/*
 * Binds a card layout with two buttons, a CardView, an icon and a title beneath a ConstraintLayout
 * root. Both inflate overloads end in bind, which resolves the five children in turn. It builds
 * the binding only when every child is present; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;

public final class CardButtonsBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    
    private CardButtonsBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button primaryButton, @NonNull final Button secondaryButton, @NonNull final CardView cardView, @NonNull final ImageView iconView, @NonNull final TextView titleView) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.cardView = cardView;
        this.iconView = iconView;
        this.titleView = titleView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static CardButtonsBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    
    @NonNull
    public static CardButtonsBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The root is inflated unattached and added to the parent only when attachToParent is
        // true, which then requires a non-null parent.
        final View root = layoutInflater.inflate(R.layout.card_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static CardButtonsBinding bind(@NonNull final View view) {
        // Each lookup runs only if the one before succeeded, and id is updated first, so the
        // failing id is the one reported. If cardSecondaryButton is absent, the card, icon and
        // title lookups are skipped and the message names that id.
        int id = R.id.primaryButton;
        final Button primaryButton = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (primaryButton != null) {
            id = R.id.cardSecondaryButton;
            final Button secondaryButton = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (secondaryButton != null) {
                id = R.id.cardView;
                final CardView cardView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (cardView != null) {
                    id = R.id.cardIconView;
                    final ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (iconView != null) {
                        id = R.id.cardTitleView;
                        final TextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (titleView != null) {
                            // The root view is cast to ConstraintLayout without a type check.
                            return new CardButtonsBinding((ConstraintLayout)view, primaryButton, secondaryButton, cardView, iconView, titleView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
