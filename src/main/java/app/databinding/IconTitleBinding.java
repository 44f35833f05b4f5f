package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the icon title layout. bind either returns all four views non-null or throws.
 */
public final class IconTitleBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageButton backButton;

    public final ImageView iconView;

    public final View divider;

    public final TextView titleText;

    private IconTitleBinding(ConstraintLayout rootView, ImageButton backButton, ImageView iconView,
            TextView titleText, View divider) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.iconView = iconView;
        this.titleText = titleText;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IconTitleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated with parent for layout parameters but not attached, then added by hand.
     * attachToParent true requires a non-null parent.
     */
    public static IconTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.icon_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the order below and stop at the first missing id. rootView must be a
     * ConstraintLayout.
     */
    public static IconTitleBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            return new IconTitleBinding((ConstraintLayout) rootView, backButton, iconView,
                    titleText, divider);
        }
        // Reports the resource name of the first id not found, thrown as NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
