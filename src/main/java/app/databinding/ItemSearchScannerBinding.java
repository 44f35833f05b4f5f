/*
 * Holds typed references to every child view of the scanner layout. These are a barcode view with
 * an overlay, four buttons, an auto-focus check box, a code input field, several text and divider
 * views, and an inner container. Both inflate methods create the layout and pass its root to bind.
 * bind resolves the sixteen children by id in a fixed order and builds the holder only if all of
 * them are present; the first absent id is reported in a NullPointerException. The class holds
 * references only and starts no scanning.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvoria.today.presentation.component.custom.ScannerOverlay;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public final class ItemSearchScannerBinding implements ViewBinding {

    public final View bottomDivider;
    public final TextView hintText;
    public final AppCompatTextView statusText;
    /**
     * Root of the layout, returned by getRoot. It is distinct from containerLayout, which is a
     * child found by id.
     */
    @NonNull
    private final ConstraintLayout rootLayout;
    public final View topDivider;
    /**
     * Barcode view from the journeyapps scanner library, found under barcode_view.
     */
    public final CompoundBarcodeView barcodeView;
    public final Button confirmButton;
    /**
     * Found under the close_button id.
     */
    public final ImageButton flashButton;
    public final TextView subtitleText;
    public final ImageButton cameraButton;
    /**
     * Inner ConstraintLayout found by container_layout; it is a child, not the root.
     */
    public final ConstraintLayout containerLayout;
    public final Button cancelButton;
    public final ScannerOverlay scannerOverlay;
    public final CheckBox autoFocusCheckBox;
    public final EditText codeInput;
    public final View footerDivider;
    public final TextView titleText;

    private ItemSearchScannerBinding(@NonNull ConstraintLayout rootLayout, @NonNull View topDivider, @NonNull View bottomDivider, @NonNull CompoundBarcodeView barcodeView, @NonNull ImageButton flashButton, @NonNull ImageButton cameraButton, @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull CheckBox autoFocusCheckBox, @NonNull EditText codeInput, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull ConstraintLayout containerLayout, @NonNull ScannerOverlay scannerOverlay, @NonNull View footerDivider, @NonNull TextView hintText, @NonNull AppCompatTextView statusText) {
        this.rootLayout = rootLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.barcodeView = barcodeView;
        this.flashButton = flashButton;
        this.cameraButton = cameraButton;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.autoFocusCheckBox = autoFocusCheckBox;
        this.codeInput = codeInput;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.containerLayout = containerLayout;
        this.scannerOverlay = scannerOverlay;
        this.footerDivider = footerDivider;
        this.hintText = hintText;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemSearchScannerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so layout attributes on the root element
        // have no parent to build params from.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("InflateParams")
    @NonNull
    public static ItemSearchScannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater apply the parent's layout
        // params while leaving insertion to addView. addView requires parent to be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchScannerBinding bind(@NonNull View rootView) {
        // Holds the id currently being searched. The labelled block is left with break as soon as
        // a lookup returns null, so id still names that view when the exception is built. Example:
        // with every view present except scanner_overlay, the first twelve lookups succeed and the
        // thirteenth breaks. The message then names scanner_overlay, and footer_divider, hint_text
        // and status_text are never searched.
        int id;
        missingId: {
            id = R.id.top_divider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            id = R.id.bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = R.id.barcode_view;
            // The generic result of findChildViewById is cast at this assignment, so a view of
            // another class under barcode_view throws ClassCastException here rather than a
            // missing-id error.
            CompoundBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageButton flashButton = ViewBindings.findChildViewById(rootView, id);
            if (flashButton == null) {
                break missingId;
            }

            id = R.id.camera_button;
            ImageButton cameraButton = ViewBindings.findChildViewById(rootView, id);
            if (cameraButton == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.auto_focus_check_box;
            CheckBox autoFocusCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (autoFocusCheckBox == null) {
                break missingId;
            }

            id = R.id.code_input;
            EditText codeInput = ViewBindings.findChildViewById(rootView, id);
            if (codeInput == null) {
                break missingId;
            }

            id = R.id.scanner_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.scanner_subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.container_layout;
            ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.scanner_overlay;
            ScannerOverlay scannerOverlay = ViewBindings.findChildViewById(rootView, id);
            if (scannerOverlay == null) {
                break missingId;
            }

            id = R.id.footer_divider;
            View footerDivider = ViewBindings.findChildViewById(rootView, id);
            if (footerDivider == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.status_text;
            // Typed as AppCompatTextView, so the view at status_text must be of that class or a
            // subclass.
            AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order, which matches the lookup
            // order above but not the field declaration order. The root cast requires a
            // ConstraintLayout.
            return new ItemSearchScannerBinding((ConstraintLayout) rootView, topDivider, bottomDivider,
                    barcodeView, flashButton, cameraButton, cancelButton, confirmButton,
                    autoFocusCheckBox, codeInput, titleText, subtitleText, containerLayout,
                    scannerOverlay, footerDivider, hintText, statusText);
        }
        // getResourceName gives the full resource name, so the message carries the package, type
        // and entry of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
