/*
 * Abstract data-binding holder for six header views (a back button, two icons and three texts)
 * that a subclass fills once through the protected constructor. It has no inflate or bind methods,
 * so instances come only from a concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ProfileHeaderBinding extends ViewDataBinding {
  public final ImageButton backButton;

  public final ImageView firstIcon;

  public final ImageView secondIcon;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView captionText;

  protected ProfileHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, ImageView firstIcon, ImageView secondIcon, TextView titleText,
      TextView subtitleText, TextView captionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
  }
}
