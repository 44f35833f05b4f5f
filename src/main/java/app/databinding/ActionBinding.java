/*
 * Wraps an inflated action layout and exposes its two buttons, icon, title, subtitle and divider
 * as typed fields over a ConstraintLayout root. Both inflate overloads end in bind, which looks up
 * each required child by id and constructs the binding. If a child is missing, construction stops
 * with a NullPointerException naming the absent id, so a finished binding holds no null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;

public final class ActionBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final View dividerView;
    
    /**
     * Private, so in this class instances come from bind, which has already checked every view for
     * null.
     */
    private ActionBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button primaryButton, @NonNull final Button secondaryButton, @NonNull final ImageView iconView, @NonNull final TextView titleView, @NonNull final TextView subtitleView, @NonNull final View dividerView) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static ActionBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    
    /**
     * The root is inflated unattached and added to the parent by addView only when asked. Parent
     * is still passed to inflate so the root gets layout params for that parent. A true
     * attachToParent needs a non-null parent, since addView is called on it directly.
     */
    @NonNull
    public static ActionBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        final View root = layoutInflater.inflate(R.layout.action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    /**
     * Looks up the children in a fixed order and keeps id set to the one being sought. When a
     * lookup returns null, the chain falls through to the throw with id naming that first missing
     * view. For example, if the title is absent, id holds R.id.actionTitleView, and the subtitle
     * and divider are never searched.
     */
    @NonNull
    public static ActionBinding bind(@NonNull final View view) {
        int id = R.id.primaryButton;
        final Button primaryButton = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (primaryButton != null) {
            id = R.id.actionSecondaryButton;
            final Button secondaryButton = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (secondaryButton != null) {
                id = R.id.iconView;
                final ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (iconView != null) {
                    id = R.id.actionTitleView;
                    final TextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (titleView != null) {
                        id = R.id.actionSubtitleView;
                        final TextView subtitleView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (subtitleView != null) {
                            id = R.id.dividerView;
                            final View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (dividerView != null) {
                                // The root itself is cast to ConstraintLayout, so a root of
                                // another type fails with ClassCastException instead of the
                                // missing-view error.
                                return new ActionBinding((ConstraintLayout)view, primaryButton, secondaryButton, iconView, titleView, subtitleView, dividerView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
