/*
 * Abstract data-binding base for the scanner screen layout. It exposes typed references to its
 * barcode view, groups, buttons, input field, icons, list and text views, and to an included
 * delivery-item binding. Subclasses build it by passing every view to the constructor and must
 * implement setEnabled; isEnabled reads the protected enabled field. The static inflateScanner
 * methods inflate activity_delivery_qr_capture without a parent, and the one-argument form uses
 * the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.journeyapps.barcodescanner.CompoundBarcodeView;

import com.dorvoria.today.R;

public abstract class ScannerFragmentBinding extends ViewDataBinding {

  public final CompoundBarcodeView barcodeView;

  public final Button cancelButton;

  public final TextView countText;

  /**
   * Binding of an included layout; its views are reached through this object, not as fields of
   * this class.
   */
  public final AdapterDeliveryBinding deliveryItemInclude;

  public final ImageButton flashButton;

  public final ImageButton galleryButton;

  public final Group groupBottom;

  public final Group groupResult;

  public final Group groupTop;

  public final TextView hintText;

  public final EditText inputField;

  public final RecyclerView itemList;

  public final ImageView leftIcon;

  public final View overlayView;

  public final TextView priceText;

  public final ImageView rightIcon;

  public final View separatorView;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Parameters do not follow field order, so subclasses must pass views in exactly this sequence;
   * swapping two of the same type still compiles but binds the wrong view.
   */
  protected ScannerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group groupTop, CompoundBarcodeView barcodeView, AdapterDeliveryBinding deliveryItemInclude,
      Group groupBottom, View overlayView, Button cancelButton, ImageButton flashButton,
      ImageButton galleryButton, EditText inputField, ImageView leftIcon, ImageView rightIcon,
      Group groupResult, View separatorView, RecyclerView itemList, TextView titleText,
      TextView subtitleText, TextView hintText, TextView priceText, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupTop = groupTop;
    this.barcodeView = barcodeView;
    this.deliveryItemInclude = deliveryItemInclude;
    this.groupBottom = groupBottom;
    this.overlayView = overlayView;
    this.cancelButton = cancelButton;
    this.flashButton = flashButton;
    this.galleryButton = galleryButton;
    this.inputField = inputField;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.groupResult = groupResult;
    this.separatorView = separatorView;
    this.itemList = itemList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.priceText = priceText;
    this.countText = countText;
  }

  /**
   * isEnabled reports only the enabled field, so its value is whatever a subclass's setEnabled
   * stores there.
   */
  public abstract void setEnabled(boolean enabled);

  public boolean isEnabled() {
    return enabled;
  }

  public static ScannerFragmentBinding inflateScanner(LayoutInflater inflater) {
    // Passes the default binding component.
    return inflateScanner(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ScannerFragmentBinding inflateScanner(LayoutInflater inflater,
      Object component) {
    // No parent and no attaching: the root gets no layout params from a parent, and the caller
    // must add it to a view hierarchy.
    return (ScannerFragmentBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_delivery_qr_capture, null, false, component);
  }

  protected boolean enabled;
}
