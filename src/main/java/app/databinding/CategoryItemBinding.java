/*
 * Data-binding base for the adapter_service_push layout that exposes a back ImageButton and two
 * TextViews. It keeps the bound CategoryData in a protected field that the subclass's
 * setCategoryData writes. It inflates through ViewDataBinding.inflateInternal, passing on the
 * caller's parent and attach flag.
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

import com.dorvoria.today.data.model.setting.CategoryData;

import com.dorvoria.today.R;

public abstract class CategoryItemBinding extends ViewDataBinding {
  public final ImageButton backButton;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Null until setCategoryData is called, and the setter accepts null; subclasses read this field
   * when they apply bindings.
   */
  protected CategoryData categoryData;

  protected CategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton backButton, TextView titleText, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public abstract void setCategoryData(@Nullable CategoryData categoryData);

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // the default component is looked up and passed on
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root, which must then be non-null.
    return (CategoryItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.adapter_service_push, root, attachToRoot, component);
  }
}
