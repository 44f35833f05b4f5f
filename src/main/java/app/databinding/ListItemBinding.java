/*
 * Abstract data-binding base for a layout with one text view, exposed as messageText. The static
 * inflateItem methods inflate the adapter_open_source layout through
 * ViewDataBinding.inflateInternal, and the shorter overload supplies the default binding
 * component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public abstract class ListItemBinding extends ViewDataBinding {

  public final TextView messageText;

  protected ListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
  }

  public static ListItemBinding inflateItem(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflateItem(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemBinding inflateItem(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The cast assumes the layout's registered binding class extends ListItemBinding; otherwise it
    // throws ClassCastException.
    return (ListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.adapter_open_source, root, attachToRoot, component);
  }
}
