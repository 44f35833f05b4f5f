/*
 * Concrete binding over TutorialPagerBinding whose one variable is a PayType mode. setMode marks
 * bit 0x1 and invalidateAll marks bit 0x2, each followed by a rebind request. executeBindings
 * takes and clears the flags under the object lock. It then shows the root layout only when mode
 * is PayType.Tutorial, and on a full refresh it sets the skip button's tag to Boolean.FALSE.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public class TutorialBinding extends TutorialPagerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the pager (slot 2) and logo (slot 3) are found by id. Slots 0 and 1, the root and the
    // skip button, are the views whose tags the constructor clears.
    sViewsWithIds.put(R.id.tutorial_pager, 2);
    sViewsWithIds.put(R.id.logo_image, 3);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * Holds -1 until the constructor's invalidateAll sets 0x2, so the first pass always includes the
   * full-refresh bit.
   */
  private long mDirtyFlags = -1L;

  public TutorialBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TutorialBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (com.dorvoria.today.presentation.component.viewpager.AutoSwipeViewPager) bindings[2]
        );
    this.skipButton.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void setMode(@Nullable app.payment.PayType value) {
    this.mode = value;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners get the numeric property id, and then the rebind is requested.
    notifyPropertyChanged(38);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Reading and zeroing together under the lock means a setMode that arrives during the view
      // update raises a new bit for a later pass.
      mDirtyFlags = 0;
    }
    app.payment.PayType mode = this.mode;
    boolean modeIsTutorial = false;
    int modeIsTutorialRootLayoutVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {

      if ((dirtyFlags & 0x3L) != 0) {
        // Example: mode null or any PayType other than Tutorial gives false and hides the whole
        // root layout (GONE). Only PayType.Tutorial makes it VISIBLE.
        modeIsTutorial = (mode) == (app.payment.PayType.Tutorial);
      if((dirtyFlags & 0x3L) != 0) {
        if(modeIsTutorial) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }
      if (modeIsTutorial) {
        modeIsTutorialRootLayoutVisibility = android.view.View.VISIBLE;
      } else {
        modeIsTutorialRootLayoutVisibility = android.view.View.GONE;
      }
      }
    }
    // Runs only when bit 0x2 is set, that is after invalidateAll and not after setMode alone, so
    // the tag is written once per full refresh.
    if ((dirtyFlags & 0x2L) != 0) {
        this.skipButton.setTag(Boolean.FALSE);
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.rootLayout.setVisibility(modeIsTutorialRootLayoutVisibility);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }
}
