/*
 * Abstract data-binding class for the view_text_page_indicator layout. It exposes the layout's
 * back button and page text, plus one bindable variable, a TextPageIndicator.PlayState listener. A
 * concrete subclass implements setListener. inflate obtains the binding for that layout through
 * ViewDataBinding.inflateInternal and casts it to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

import com.dorvoria.today.presentation.component.custom.TextPageIndicator;

public abstract class PageIndicatorBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView pageText;

  /**
   * setListener implementations store the value here, and getListener returns it directly; it
   * stays null until one is set.
   */
  protected TextPageIndicator.PlayState listener;

  protected PageIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, TextView pageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.pageText = pageText;
  }

  @Nullable
  public TextPageIndicator.PlayState getListener() {
    return listener;
  }

  public abstract void setListener(@Nullable TextPageIndicator.PlayState listener);

  @NonNull
  public static PageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ((PageIndicatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_text_page_indicator, root, attachToRoot, component));
  }
}
