/*
 * Binds a banner-pager layout to one PaymentPopupDialog.BannerItem variable, with the same slot
 * layout and update rules as PaymentBinding. Setting the item raises dirty bit 0x1 and
 * invalidateAll raises 0x2, each followed by a rebind request. executeBindings snapshots and
 * clears the bits under the lock. If either bit is set, it fills both buttons' text, press
 * background and icon from the item's resource ids, and sets the title text to GONE when the item
 * is BannerItem.AfterPayment and to VISIBLE otherwise.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public class PaymentDetailBinding extends BannerPagerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the pager, indicator, its container and the play toggle (slots 4 to 7) are found by id.
    // Slots 0 to 3 have no entry, and those are exactly the views whose tags the constructor
    // clears.
    sViewsWithIds.put(R.id.banner_pager, 4);
    sViewsWithIds.put(R.id.page_indicator, 5);
    sViewsWithIds.put(R.id.indicator_container, 6);
    sViewsWithIds.put(R.id.play_toggle, 7);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  /**
   * The initial -1 is replaced with 0x2 by invalidateAll during construction, so the first
   * executeBindings always runs a full pass.
   */
  private long mDirtyFlags = -1L;

  public PaymentDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private PaymentDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[3]
        , (android.widget.ToggleButton) bindings[7]
        , (android.widget.FrameLayout) bindings[6]
        , (com.dorvoria.today.presentation.component.custom.TextPageIndicator) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (com.dorvoria.today.presentation.component.viewpager.AutoSwipeLoopViewPager) bindings[4]
        );
    this.buttonPrev.setTag(null);
    this.buttonNext.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.textTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void setBannerItem(@Nullable app.dialog.PaymentPopupDialog.BannerItem value) {
    this.mBannerItem = value;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners receive the numeric property id first, and then the rebind is requested through
    // the superclass.
    notifyPropertyChanged(40);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and reset happen together under the lock, so a setBannerItem that comes in
      // while views are being written marks a new bit for a later pass instead of being cleared
      // unseen.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    app.dialog.PaymentPopupDialog.BannerItem bannerItem = this.mBannerItem;
    int buttonPrevPressLabelRes = 0;
    int bannerItemButton3LabelRes = 0;
    int buttonPrevPressBgPressRes = 0;
    int bannerItemButton3BgPressRes = 0;
    int textTitleVisibility = 0;
    int buttonPrevPressIconRes = 0;
    int bannerItemButton3IconRes = 0;
    boolean bannerItemIsAfterPayment = false;

    if ((dirtyFlags & 0x3L) != 0) {

      if ((dirtyFlags & 0x3L) != 0) {
        // If no item has been set, all six resource ids remain 0 and are applied as 0, and the
        // title stays VISIBLE because null never equals AfterPayment.
        if(bannerItem != null) {
          buttonPrevPressLabelRes = bannerItem.getLabelRes();
          bannerItemButton3LabelRes = bannerItem.getActionRes();
          buttonPrevPressBgPressRes = bannerItem.getTitleRes();
          bannerItemButton3BgPressRes = bannerItem.getBodyRes();
          buttonPrevPressIconRes = bannerItem.getColorRes();
          bannerItemButton3IconRes = bannerItem.getTintRes();
        }
        // Worked case: with bannerItem set to BannerItem.AfterPayment this is true and textTitle
        // becomes GONE. Any other constant yields false and VISIBLE.
        bannerItemIsAfterPayment = (bannerItem) == (app.dialog.PaymentPopupDialog.BannerItem.AfterPayment);
      if((dirtyFlags & 0x3L) != 0) {
        if(bannerItemIsAfterPayment) {
                dirtyFlags |= 0x8L;
        }
        else {
                dirtyFlags |= 0x4L;
        }
      }
      if (bannerItemIsAfterPayment) {
        textTitleVisibility = android.view.View.GONE;
      } else {
        textTitleVisibility = android.view.View.VISIBLE;
      }
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.buttonPrev.setText(buttonPrevPressLabelRes);
        app.util.BindingAdapters.setPressBackground(this.buttonPrev, buttonPrevPressBgPressRes);
        app.util.BindingAdapters.setButtonIcon(this.buttonPrev, buttonPrevPressIconRes);
        this.buttonNext.setText(bannerItemButton3LabelRes);
        app.util.BindingAdapters.setPressBackground(this.buttonNext, bannerItemButton3BgPressRes);
        app.util.BindingAdapters.setButtonIcon(this.buttonNext, bannerItemButton3IconRes);
        this.textTitle.setVisibility(textTitleVisibility);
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
