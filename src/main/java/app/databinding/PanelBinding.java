/*
 * Binds a panel layout with two buttons, an icon, AppCompat title and subtitle views, body and
 * footer text views and a divider, all under a ConstraintLayout root. The inflate overloads
 * inflate the panel layout and pass the root to bind. bind resolves the eight children in turn and
 * constructs the binding only when each one is found. Otherwise a NullPointerException names the
 * first id that could not be resolved.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;

public final class PanelBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final ImageView iconView;
    /**
     * Typed as AppCompatTextView, so a plain TextView under the title or subtitle id makes bind
     * throw ClassCastException on assignment.
     */
    @NonNull
    public final AppCompatTextView titleView;
    @NonNull
    public final AppCompatTextView subtitleView;
    @NonNull
    public final TextView bodyView;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final View dividerView;
    
    private PanelBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button primaryButton, @NonNull final Button secondaryButton, @NonNull final ImageView iconView, @NonNull final AppCompatTextView titleView, @NonNull final AppCompatTextView subtitleView, @NonNull final TextView bodyView, @NonNull final TextView footerView, @NonNull final View dividerView) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.dividerView = dividerView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static PanelBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Inflates with no parent and without attaching.
        return inflate(layoutInflater, null, false);
    }
    
    @NonNull
    public static PanelBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The root is inflated unattached and added to parent by addView only when attachToParent
        // is true, which requires a non-null parent.
        final View root = layoutInflater.inflate(R.layout.panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static PanelBinding bind(@NonNull final View view) {
        // Eight nested lookups, each guarded by the previous result. id is updated before every
        // lookup, so the thrown message names the first absent child. For example, if
        // panelBodyView is missing, the five views before it are found, the footer and divider are
        // skipped, and the message names panelBodyView.
        int id = R.id.panelPrimaryButton;
        final Button primaryButton = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (primaryButton != null) {
            id = R.id.panelSecondaryButton;
            final Button secondaryButton = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (secondaryButton != null) {
                id = R.id.iconView;
                final ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (iconView != null) {
                    id = R.id.panelTitleView;
                    final AppCompatTextView titleView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (titleView != null) {
                        id = R.id.panelSubtitleView;
                        final AppCompatTextView subtitleView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (subtitleView != null) {
                            id = R.id.panelBodyView;
                            final TextView bodyView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (bodyView != null) {
                                id = R.id.panelFooterView;
                                final TextView footerView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (footerView != null) {
                                    id = R.id.dividerView;
                                    final View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (dividerView != null) {
                                        // The root is cast to ConstraintLayout without checking
                                        // the view's real type.
                                        return new PanelBinding((ConstraintLayout)view, primaryButton, secondaryButton, iconView, titleView, subtitleView, bodyView, footerView, dividerView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
