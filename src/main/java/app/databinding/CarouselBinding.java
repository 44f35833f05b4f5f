/*
 * Holds typed references to the views of the carousel layout: an action button, a toggle button, a
 * text page indicator and an auto-swiping pager. Both inflate methods create the layout and pass
 * its root to bind. bind finds the four children by id in a fixed order and throws on the first
 * one it cannot find. Nothing here configures the pager or the indicator.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvoria.today.presentation.component.custom.TextPageIndicator;
import com.dorvoria.today.presentation.component.viewpager.AutoSwipeLoopViewPager;

public final class CarouselBinding implements ViewBinding {

    public final TextPageIndicator pageIndicator;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Looked up under the close_button id.
     */
    public final Button actionButton;
    public final ToggleButton toggleButton;
    /**
     * Found under the viewPager id.
     */
    public final AutoSwipeLoopViewPager pager;

    private CarouselBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button actionButton, @NonNull ToggleButton toggleButton, @NonNull TextPageIndicator pageIndicator, @NonNull AutoSwipeLoopViewPager pager) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.toggleButton = toggleButton;
        this.pageIndicator = pageIndicator;
        this.pager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static CarouselBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("InflateParams")
    @NonNull
    public static CarouselBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater only for layout params. Adding to the parent
        // happens below, and that needs a non-null parent.
        View root = inflater.inflate(R.layout.carousel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarouselBinding bind(@NonNull View rootView) {
        // Records the id being tried so the exception after the block names the missing view. The
        // toggle button, for example, is searched for only after close_button was found.
        int id;
        missingId: {
            id = R.id.close_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.toggle_button;
            ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
            if (toggleButton == null) {
                break missingId;
            }

            id = R.id.page_indicator;
            TextPageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            AutoSwipeLoopViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // Casting the root throws if the layout's root is not a ConstraintLayout.
            return new CarouselBinding((ConstraintLayout) rootView, actionButton, toggleButton,
                    pageIndicator, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
