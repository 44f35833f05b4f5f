/*
 * Gives typed access to the views of the control_panel layout, with no data-binding variables.
 * Either inflate overload builds the view tree and hands it to bind, which resolves each required
 * child by id and builds the holder. Once built, the fields only point at views and hold no other
 * state. A missing child makes bind throw rather than return a partly filled holder.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ControlPanelBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Root of the inflated tree, exposed through getRoot. bind casts the passed root to
     * ConstraintLayout, so a root of any other type fails with ClassCastException.
     */
    private final ConstraintLayout rootLayout;

    public final Button confirmButton;

    public final Button cancelButton;

    public final ToggleButton toggleButton;

    public final ImageView statusIcon;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView valueText;

    public final TextView captionText;

    public final TextView footerText;

    public final View divider;

    private ControlPanelBinding(ConstraintLayout rootLayout, Button confirmButton, Button cancelButton, ToggleButton toggleButton, ImageView statusIcon, AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView valueText, TextView captionText, TextView footerText, View divider) {
        this.rootLayout = rootLayout;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.toggleButton = toggleButton;
        this.statusIcon = statusIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ControlPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ControlPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed here only for layout params, and the inflater never attaches.
        // Attaching is done by addView below, which requires a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.control_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ControlPanelBinding bind(View rootView) {
        int id;
        // Each lookup stores its id in id before searching. Breaking out of this labeled block
        // therefore leaves id naming the first required view that is absent, and later views are
        // not searched.
        missingId: {
            id = R.id.confirmButton;
            Button confirmButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            Button cancelButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.toggleButton;
            ToggleButton toggleButton = (ToggleButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toggleButton == null) {
                break missingId;
            }

            id = R.id.statusIcon;
            ImageView statusIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.titleText;
            AppCompatTextView titleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            AppCompatTextView subtitleText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.valueText;
            AppCompatTextView valueText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = R.id.captionText;
            TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.footerText;
            TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.divider;
            // divider is typed as a plain View, so the layout may use any widget there without a
            // cast failure.
            View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // All ten lookups succeeded, so the holder takes the root plus each found view in
            // constructor order.
            return new ControlPanelBinding((ConstraintLayout) rootView, confirmButton, cancelButton,
                    toggleButton, statusIcon, titleText, subtitleText, valueText, captionText,
                    footerText, divider);
        }
        // Turns the failed id into its resource name for the message. getResourceName itself
        // throws Resources.NotFoundException if the id has no name in the resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
