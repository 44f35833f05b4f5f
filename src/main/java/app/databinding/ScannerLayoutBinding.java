/*
 * Holds direct references to the views of scanner_layout, including a decorated barcode view and a
 * text input. inflate creates the tree, and bind resolves each child by id, throwing with the id's
 * resource name at the first one not found. The root is exposed twice: as rootView through getRoot
 * and as containerLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.dorvoria.today.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScannerLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageButton backButton;

    /**
     * The same object as the root, set from the root view in bind rather than by an id lookup.
     */
    public final ConstraintLayout containerLayout;

    public final ConstraintLayout contentLayout;

    public final EditText inputField;

    public final View divider;

    public final TextView statusText;

    public final DecoratedBarcodeView barcodeView;

    /**
     * Private, so instances come only from bind once every child is found.
     */
    private ScannerLayoutBinding(ConstraintLayout rootView, ImageButton backButton,
            TextView statusText, View divider, EditText inputField, ConstraintLayout contentLayout,
            ConstraintLayout containerLayout, DecoratedBarcodeView barcodeView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.statusText = statusText;
        this.divider = divider;
        this.inputField = inputField;
        this.contentLayout = contentLayout;
        this.containerLayout = containerLayout;
        this.barcodeView = barcodeView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScannerLayoutBinding inflate(LayoutInflater inflater) {
        // The root stays detached, and the caller must add getRoot() to a container.
        return inflate(inflater, null, false);
    }

    public static ScannerLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach stays false and the view is added by hand, so bind always gets the layout root.
        // The parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.scanner_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScannerLayoutBinding bind(View rootView) {
        int id;
        // Each step sets id before the search, so a break carries the id of the missing view to
        // the exception.
        missingId: {
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.statusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The divider field is found under the separator id.
            id = R.id.separator;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.inputField;
            EditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root is cast without a lookup. A root that is not a ConstraintLayout throws
            // ClassCastException here, before barcodeView is searched.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            id = R.id.barcodeView;
            // The result is assigned to DecoratedBarcodeView, so a view of another type under this
            // id throws ClassCastException instead of reaching the missing-id path.
            DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }

            return new ScannerLayoutBinding((ConstraintLayout) rootView, backButton, statusText,
                    divider, inputField, contentLayout, containerLayout, barcodeView);
        }
        // Only the first absent view is named in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
