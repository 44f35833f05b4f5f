/*
 * Binds a farm mission layout, exposing the custom mission view, a content frame and the root
 * ConstraintLayout a second time as container. bind finds the two children by id and throws a
 * NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.presentation.component.custom.FarmMissionView;
import com.dorvoria.today.R;

public final class FarmMissionBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FarmMissionView missionView;
    @NonNull
    public final FrameLayout contentFrame;
    /**
     * The same object as rootView; bind passes the root for both.
     */
    @NonNull
    public final ConstraintLayout container;
    
    private FarmMissionBinding(@NonNull final ConstraintLayout rootView, @NonNull final FarmMissionView missionView, @NonNull final FrameLayout contentFrame, @NonNull final ConstraintLayout container) {
        this.rootView = rootView;
        this.missionView = missionView;
        this.contentFrame = contentFrame;
        this.container = container;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static FarmMissionBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    
    @NonNull
    public static FarmMissionBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated unattached. A true attachToParent adds the root through addView and needs a
        // non-null parent.
        final View root = layoutInflater.inflate(R.layout.farm_mission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static FarmMissionBinding bind(@NonNull final View view) {
        int id = R.id.missionView;
        final FarmMissionView missionView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (missionView != null) {
            id = R.id.contentFrame;
            final FrameLayout contentFrame = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (contentFrame != null) {
                // container needs no lookup because it is the root view itself, cast twice to
                // ConstraintLayout.
                return new FarmMissionBinding((ConstraintLayout)view, missionView, contentFrame, (ConstraintLayout)view);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
