/*
 * Concrete data binding, built on ToolbarGuidelineBinding, for a layout with two texts, two
 * buttons, an image close button and a guideline. The public constructor lets mapBindings collect
 * the views into a seven-slot array, and the private one hands them to the superclass. The binding
 * declares no variables, so its pending flag only tracks whether a rebind was requested.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

public class GuidelineButtonsBinding extends ToolbarGuidelineBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root.
     */
    private static final SparseIntArray idMap = new SparseIntArray();

    static {
        idMap.put(R.id.guideFirstText, 1);
        idMap.put(R.id.closeButton, 2);
        idMap.put(R.id.guideSecondText, 3);
        idMap.put(R.id.guideline, 4);
        idMap.put(R.id.guideFirstButton, 5);
        idMap.put(R.id.guideSecondButton, 6);
    }

    private final ConstraintLayout rootLayout;

    private long pendingFlags = -1L;

    public GuidelineButtonsBinding(androidx.databinding.DataBindingComponent component, View root) {
        this(component, root,
                androidx.databinding.ViewDataBinding.mapBindings(component, root, 7, includes, idMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only clears the pending flag. hasPendingBindings then
            // reports false until invalidateAll sets the flag again.
            pendingFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    private GuidelineButtonsBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (android.widget.ImageButton) bindings[2],
                (Button) bindings[6],
                (Button) bindings[5],
                (androidx.constraintlayout.widget.Guideline) bindings[4],
                (android.widget.TextView) bindings[1],
                (android.widget.TextView) bindings[3]);
        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
