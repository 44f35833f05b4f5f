/*
 * Holds the seven views of the barcode scan layout for data binding, plus a torchOn flag that
 * subclasses store through the abstract setTorchOn and that getTorchOn reads back. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with the activity_gift_icon_qr_capture layout,
 * no parent and no attaching. The caller must therefore add the root view to a hierarchy itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import com.dorvoria.today.R;

public abstract class BarcodeScanBinding extends ViewDataBinding {
  public final Group group;

  public final CompoundBarcodeView barcodeView;

  public final ImageButton closeButton;

  public final EditText inputField;

  public final ImageView iconView;

  public final TextView titleText;

  public final TextView hintText;

  /**
   * Defaults to false; getTorchOn returns whatever a subclass's setTorchOn stored here.
   */
  protected boolean torchOn;

  protected BarcodeScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group group, CompoundBarcodeView barcodeView, ImageButton closeButton, EditText inputField,
      ImageView iconView, TextView titleText, TextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.group = group;
    this.barcodeView = barcodeView;
    this.closeButton = closeButton;
    this.inputField = inputField;
    this.iconView = iconView;
    this.titleText = titleText;
    this.hintText = hintText;
  }

  public abstract void setTorchOn(boolean torchOn);

  public boolean getTorchOn() {
    return this.torchOn;
  }

  @NonNull
  public static BarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    // the default component is looked up and passed on
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The cast holds only if the binding created for this layout is a BarcodeScanBinding; any
    // other type throws ClassCastException here.
    return (BarcodeScanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_gift_icon_qr_capture, null, false, component);
  }
}
