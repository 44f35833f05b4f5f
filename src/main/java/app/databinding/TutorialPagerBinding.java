/*
 * Abstract data-binding base that exposes a skip button, a logo image and an AutoSwipeViewPager,
 * plus a PayType mode variable. Subclasses store that variable through setMode and read it from
 * the protected field.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;

import com.dorvoria.today.presentation.component.viewpager.AutoSwipeViewPager;

public abstract class TutorialPagerBinding extends ViewDataBinding {
  @NonNull
  public final Button skipButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AutoSwipeViewPager pager;

  /**
   * Null until setMode stores a value. It has no getter, so only subclasses and classes in this
   * package can read it.
   */
  protected PayType mode;

  protected TutorialPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button skipButton, ImageView logo, AutoSwipeViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipButton = skipButton;
    this.logo = logo;
    this.pager = pager;
  }

  public abstract void setMode(@Nullable PayType mode);
}
