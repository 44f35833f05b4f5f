/*
 * Wraps the activity_scan layout: a back button and toolbar, four corner images around an overlay,
 * hint and result texts, and a DecoratedBarcodeView. inflate creates the layout and hands the root
 * to bind, which finds each view by id in a fixed order and throws on the first one not found.
 * bottomPanel is not looked up; it is the root itself, so rootView and bottomPanel refer to the
 * same ConstraintLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.dorvoria.today.R;

public final class ScannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ConstraintLayout toolbar;

    @NonNull
    public final ImageView cornerTopLeft;

    @NonNull
    public final ImageView cornerTopRight;

    @NonNull
    public final ImageView cornerBottomLeft;

    @NonNull
    public final ImageView cornerBottomRight;

    @NonNull
    public final View overlayView;

    /**
     * The same object as rootView, since bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView resultText;

    /**
     * Typed as DecoratedBarcodeView, so the view with the barcode_view id must be that class or a
     * subclass.
     */
    @NonNull
    public final DecoratedBarcodeView barcodeView;

    private ScannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
            @NonNull ConstraintLayout toolbar, @NonNull ImageView cornerTopLeft,
            @NonNull ImageView cornerTopRight, @NonNull ImageView cornerBottomLeft,
            @NonNull ImageView cornerBottomRight, @NonNull View overlayView,
            @NonNull ConstraintLayout bottomPanel, @NonNull TextView hintText,
            @NonNull TextView resultText, @NonNull DecoratedBarcodeView barcodeView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.toolbar = toolbar;
        this.cornerTopLeft = cornerTopLeft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
        this.overlayView = overlayView;
        this.bottomPanel = bottomPanel;
        this.hintText = hintText;
        this.resultText = resultText;
        this.barcodeView = barcodeView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScannerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root unattached and its layout params unresolved.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false goes to the inflater so the parent supplies only layout params; the root is added
        // afterwards when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScannerBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so on a break it names the view not found. For example, a
        // layout lacking corner_bottom_left stops there, and overlay_view and later ids are never
        // searched.
        missingId: {
            // Found under scan_back_button, not back_button.
            id = R.id.scan_back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.corner_top_left;
            ImageView cornerTopLeft = ViewBindings.findChildViewById(rootView, id);
            if (cornerTopLeft == null) {
                break missingId;
            }

            id = R.id.corner_top_right;
            ImageView cornerTopRight = ViewBindings.findChildViewById(rootView, id);
            if (cornerTopRight == null) {
                break missingId;
            }

            id = R.id.corner_bottom_left;
            ImageView cornerBottomLeft = ViewBindings.findChildViewById(rootView, id);
            if (cornerBottomLeft == null) {
                break missingId;
            }

            id = R.id.corner_bottom_right;
            ImageView cornerBottomRight = ViewBindings.findChildViewById(rootView, id);
            if (cornerBottomRight == null) {
                break missingId;
            }

            id = R.id.overlay_view;
            View overlayView = ViewBindings.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            // Taken from rootView instead of a lookup, so it cannot be absent and needs no check.
            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            ConstraintLayout bottomPanel = (ConstraintLayout) rootView;

            // Found under scan_hint_text.
            id = R.id.scan_hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.result_text;
            TextView resultText = ViewBindings.findChildViewById(rootView, id);
            if (resultText == null) {
                break missingId;
            }

            id = R.id.barcode_view;
            DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the root appears twice, as rootView and
            // as bottomPanel.
            return new ScannerBinding((ConstraintLayout) rootView, backButton, toolbar,
                    cornerTopLeft, cornerTopRight, cornerBottomLeft, cornerBottomRight, overlayView,
                    bottomPanel, hintText, resultText, barcodeView);
        }
        // Resolves the id to its package:id/name form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
