/*
 * Holds direct references to the nine views of the dialog_message layout: the root plus eight
 * children. inflate creates the tree, optionally attaches it, and passes it to bind. bind resolves
 * each child by id in a fixed order and throws at the first one that is absent, and the private
 * constructor then sets every final field once.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogMessageBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button okButton;

    public final AppCompatTextView primaryText;

    public final TextView titleText;

    public final Button cancelButton;

    public final TextView messageText;

    public final View divider;

    public final ImageView iconView;

    public final AppCompatTextView secondaryText;

    /**
     * Private, so every instance comes from bind with all eight children non-null.
     */
    private DialogMessageBinding(ConstraintLayout rootView, Button okButton, Button cancelButton,
            ImageView iconView, TextView titleText, TextView messageText,
            AppCompatTextView primaryText, AppCompatTextView secondaryText, View divider) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        this.iconView = iconView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DialogMessageBinding inflate(LayoutInflater inflater) {
        // With no parent the returned root is detached, and the caller must add it to a container.
        return inflate(inflater, null, false);
    }

    public static DialogMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false and addView is done by hand, so bind receives the layout root
        // itself. A null parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogMessageBinding bind(View rootView) {
        int id;
        // The id variable is set before each search so that, after a break, it names the view that
        // was not found.
        missingId: {
            id = R.id.okButton;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            // cancelButton is found under the dismissButton id.
            id = R.id.dismissButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.messageLabel;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.primaryText;
            // The generic lookup is assigned to the declared type, so a view of another type under
            // this id fails with ClassCastException rather than through the missing-view path.
            AppCompatTextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.secondaryText;
            AppCompatTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Casts the root, and a root that is not a ConstraintLayout throws ClassCastException.
            return new DialogMessageBinding((ConstraintLayout) rootView, okButton, cancelButton,
                    iconView, titleText, messageText, primaryText, secondaryText, divider);
        }
        // Only the first missing id reaches the message, even when several views are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
