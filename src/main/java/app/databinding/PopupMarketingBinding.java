/*
 * Abstract data-binding holder for the popup_marketing layout, with eighteen public view fields: a
 * back ImageButton, a Guideline, four icons, seven TextViews and five divider Views, all set once
 * by the constructor. The static bind methods attach an existing view instead of inflating one.
 * ViewDataBinding.bind supplies the concrete subclass for the layout; HomeBindingImpl is one such
 * subclass and fills these fields from its mapped slots.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public abstract class PopupMarketingBinding extends ViewDataBinding {
  public final ImageButton backButton;

  /**
   * A Guideline only positions other views inside a ConstraintLayout and draws nothing itself.
   */
  public final Guideline guideline;

  public final ImageView firstIcon;

  public final ImageView secondIcon;

  public final ImageView thirdIcon;

  public final ImageView fourthIcon;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView priceText;

  public final TextView nameText;

  public final TextView descriptionText;

  public final TextView quantityText;

  public final TextView statusText;

  public final View firstDivider;

  public final View secondDivider;

  public final View thirdDivider;

  public final View fourthDivider;

  public final View fifthDivider;

  /**
   * Views arrive by position, so a subclass must pass them in exactly this order; HomeBindingImpl,
   * for instance, passes slot 12 as titleText.
   */
  protected PopupMarketingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, Guideline guideline, ImageView firstIcon, ImageView secondIcon,
      ImageView thirdIcon, ImageView fourthIcon, TextView titleText, TextView subtitleText,
      TextView priceText, TextView nameText, TextView descriptionText, TextView quantityText,
      TextView statusText, View firstDivider, View secondDivider, View thirdDivider,
      View fourthDivider, View fifthDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.guideline = guideline;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.nameText = nameText;
    this.descriptionText = descriptionText;
    this.quantityText = quantityText;
    this.statusText = statusText;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.fifthDivider = fifthDivider;
  }

  @NonNull
  public static PopupMarketingBinding bind(@NonNull View view) {
    // the default component is looked up and passed on
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static PopupMarketingBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for the popup_marketing layout id. The cast
    // assumes the binding it returns for that layout is a PopupMarketingBinding.
    return (PopupMarketingBinding)ViewDataBinding.bind(component, view, R.layout.popup_marketing);
  }
}
