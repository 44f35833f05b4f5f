/*
 * Holds direct references to the views of the dialog_buttons layout and has no data variables.
 * inflate builds the view tree and hands it to bind, which looks up each required child by id and
 * throws if any is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogButtonsBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button confirmButton;

    public final TextView messageText;

    public final TextView titleText;

    public final Button cancelButton;

    public final ImageView iconView;

    /**
     * Private, so instances come only from bind after every view has been found.
     */
    private DialogButtonsBinding(ConstraintLayout rootView, Button confirmButton,
            Button cancelButton, ImageView iconView, TextView messageText, TextView titleText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.iconView = iconView;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogButtonsBinding inflate(LayoutInflater inflater) {
        // With no parent the root is not attached, and the caller must add getRoot() to a
        // container.
        return inflate(inflater, null, false);
    }

    public static DialogButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards makes bind receive the
        // layout's own root rather than the parent. The parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogButtonsBinding bind(View rootView) {
        int id;
        // Each lookup stores its id first, so breaking out of the labeled block leaves the id of
        // the first missing view for the error message.
        missingId: {
            // confirmButton is looked up under the backButton id.
            id = R.id.backButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.headerIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.headerTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout root is not a
            // ConstraintLayout.
            return new DialogButtonsBinding((ConstraintLayout) rootView, confirmButton,
                    cancelButton, iconView, messageText, titleText);
        }
        // getResourceName supplies the id's full resource name for the message. Lookups stop at
        // the first missing view, so only that one is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
