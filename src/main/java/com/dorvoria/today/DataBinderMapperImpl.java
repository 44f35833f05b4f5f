/*
 * Maps a layout resource id and its inflated root view to a data binding object for that layout. A
 * static table turns each supported R.layout id into a small local number, and the single-view
 * getDataBinder switches on that number, checks the view's tag against the expected layout path
 * and builds the matching binding class. Layouts missing from the table yield null, so the data
 * binding framework can try the mapper that collectDependencies returns. The table is filled once
 * in a static initializer and only read afterwards.
 */
package com.dorvoria.today;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AdContentBinding;
import app.databinding.AdIntroBindingImpl;
import app.databinding.AnimationBinding;
import app.databinding.BarcodeScreenBindingImpl;
import app.databinding.CategoryItemBindingImpl;
import app.databinding.CheckableDetailBinding;
import app.databinding.CardItemBinding;
import app.databinding.DeliveryDetailBindingImpl;
import app.databinding.DeliveryItemBinding;
import app.databinding.FragmentScanBinding;
import app.databinding.GifOverlayBindingImpl;
import app.databinding.GuidelineButtonsBinding;
import app.databinding.HomeBinding;
import app.databinding.HomeBindingImpl;
import app.databinding.IconGridItemBinding;
import app.databinding.ImageResBinding;
import app.databinding.ImageStripBinding;
import app.databinding.ItemCountBinding;
import app.databinding.ItemIconBinding;
import app.databinding.LoginFormBindingImpl;
import app.databinding.PageIndicatorBindingImpl;
import app.databinding.PayBarcodeBindingImpl;
import app.databinding.PayFailBindingImpl;
import app.databinding.PayMethodBindingImpl;
import app.databinding.PayScreenBindingImpl;
import app.databinding.PayWebBindingImpl;
import app.databinding.PaymentBinding;
import app.databinding.PaymentDetailBinding;
import app.databinding.PaymentPagerBindingImpl;
import app.databinding.PaymentResultBindingImpl;
import app.databinding.PaymentStageBindingImpl;
import app.databinding.PaymentStepBindingImpl;
import app.databinding.ScanResultItemBindingImpl;
import app.databinding.BarcodeScanBindingImpl;
import app.databinding.SplashBindingImpl;
import app.databinding.SplashScreenBindingImpl;
import app.databinding.TutorialBinding;


import java.util.ArrayList;
import java.util.List;

/**
 * Needed because collectDependencies builds and returns a raw ArrayList, and adding to a raw list
 * triggers unchecked warnings.
 */
@SuppressWarnings("unchecked")
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps R.layout ids to local numbers 1 to 33; the initial capacity of 33 equals the number of
   * entries put below, so filling it should not force a resize.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(33);

  static {
    // Each local number must be unique, nonzero and equal to a case label in getDataBinder. A
    // layout added here without a matching case falls through the switch and returns null, and one
    // added only as a case is never reached.
    layoutIds.put(R.layout.activity_delivery_qr_capture, 1);
    layoutIds.put(R.layout.activity_dev_mode, 2);
    layoutIds.put(R.layout.activity_gift_icon_qr_capture, 3);
    layoutIds.put(R.layout.activity_log_viewer, 4);
    layoutIds.put(R.layout.activity_other_intro, 5);
    layoutIds.put(R.layout.activity_registry_scan_history, 6);
    layoutIds.put(R.layout.activity_splash, 7);
    layoutIds.put(R.layout.activity_splash_image_viewer, 8);
    layoutIds.put(R.layout.activity_splash_test, 9);
    layoutIds.put(R.layout.activity_widget_barcord, 10);
    layoutIds.put(R.layout.adapter_delivery, 11);
    layoutIds.put(R.layout.adapter_open_source, 12);
    layoutIds.put(R.layout.adapter_scan, 13);
    layoutIds.put(R.layout.adapter_service_push, 14);
    layoutIds.put(R.layout.adapter_service_push_header, 15);
    layoutIds.put(R.layout.adapter_splash, 16);
    layoutIds.put(R.layout.dialog_pay_exit, 17);
    layoutIds.put(R.layout.dialog_permission_explain, 18);
    layoutIds.put(R.layout.fragment_pay, 19);
    layoutIds.put(R.layout.fragment_pay_manage_card, 20);
    layoutIds.put(R.layout.fragment_setting, 21);
    layoutIds.put(R.layout.popup_barcode_number, 22);
    layoutIds.put(R.layout.popup_ematicon, 23);
    layoutIds.put(R.layout.popup_marketing, 24);
    layoutIds.put(R.layout.popup_shake_sensor, 25);
    layoutIds.put(R.layout.popup_tr_cash, 26);
    layoutIds.put(R.layout.view_banner_intro, 27);
    layoutIds.put(R.layout.view_fullscreen_intro, 28);
    layoutIds.put(R.layout.view_pay_barcode, 29);
    layoutIds.put(R.layout.view_pay_fail, 30);
    layoutIds.put(R.layout.view_pay_success, 31);
    layoutIds.put(R.layout.view_pay_tutorial, 32);
    // Highest local number; it matches the last case in getDataBinder and the table's initial
    // capacity.
    layoutIds.put(R.layout.view_text_page_indicator, 33);
  }

  /**
   * Lists further mappers for the framework to consult for layouts this one does not know, here
   * only the mapper shipped with the base adapters library.
   */
  @Override
  public List collectDependencies() {
    // Capacity 1 because exactly one dependency is added.
    ArrayList result = new ArrayList(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a binding for a layout inflated as one root view. For example, R.layout.adapter_scan
   * maps to 13, the tag must then be "layout/adapter_scan_0", and a ScanResultItemBindingImpl
   * wrapping the view is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapperComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, which is why local numbers start at 1. Any
    // layout id not put in the table reads as 0 here.
    int localizedLayoutId = layoutIds.get(layoutId);
    // Unmapped layouts skip all tag checks and reach the final return null without touching the
    // view.
    if(localizedLayoutId > 0) {
      // Data binding writes a tag of the form "layout[-qualifier]/name_0" on the root of each
      // layout it processes; that tag tells which resource variant was inflated.
      final Object tag = view.getTag();
      // A mapped layout whose root has no tag cannot be matched to a variant, so this fails at
      // once with a RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, so a mapped layout never reaches the final
      // return null. Only the local numbers 1 to 33 written by the static block can reach this
      // switch.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the literal, so a non-String tag simply fails the comparison and
          // leads to the exception below rather than a ClassCastException.
          if ("layout/activity_delivery_qr_capture_0".equals(tag)) {
            return new FragmentScanBinding(mapperComponent, view);
          }
          // Thrown when the layout is mapped but the tag names another file or variant, for
          // example a view inflated from a different layout passed with this layout's id.
          throw new IllegalArgumentException("The tag for activity_delivery_qr_capture is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_dev_mode_0".equals(tag)) {
            return new LoginFormBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_dev_mode is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_gift_icon_qr_capture_0".equals(tag)) {
            return new BarcodeScanBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gift_icon_qr_capture is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_log_viewer_0".equals(tag)) {
            return new GuidelineButtonsBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_log_viewer is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_other_intro_0".equals(tag)) {
            return new ImageResBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_other_intro is invalid. Received: " + tag);
        }
        // The class built for each layout is fixed only by this switch, whatever the class and
        // layout names suggest. Changing a binding class means changing the case that constructs
        // it.
        case  6: {
          if ("layout/activity_registry_scan_history_0".equals(tag)) {
            return new PayMethodBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_registry_scan_history is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new AdIntroBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_splash_image_viewer_0".equals(tag)) {
            return new AnimationBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_image_viewer is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_splash_test_0".equals(tag)) {
            return new SplashBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_test is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_widget_barcord_0".equals(tag)) {
            return new BarcodeScreenBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_widget_barcord is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/adapter_delivery_0".equals(tag)) {
            return new DeliveryItemBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_delivery is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/adapter_open_source_0".equals(tag)) {
            return new ItemCountBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_open_source is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/adapter_scan_0".equals(tag)) {
            return new ScanResultItemBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_scan is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/adapter_service_push_0".equals(tag)) {
            return new CategoryItemBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_service_push is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/adapter_service_push_header_0".equals(tag)) {
            return new CheckableDetailBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_service_push_header is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/adapter_splash_0".equals(tag)) {
            return new SplashScreenBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_splash is invalid. Received: " + tag);
        }
        case  17: {
          // dialog_pay_exit has five resource variants: the default and the smallest-width folders
          // sw280dp, sw320dp, sw360dp and sw600dp. Each builds its own binding class, and
          // Android's resource selection decides which one was inflated. For example, a view
          // inflated from layout-sw360dp carries tag "layout-sw360dp/dialog_pay_exit_0" and gets a
          // PaymentBinding.
          if("layout-sw280dp/dialog_pay_exit_0".equals(tag)) {
             return new PaymentStageBindingImpl(mapperComponent, view);
          }
          // The tag comparisons are exact, so at most one of these checks can match and their
          // order does not change the result.
          if("layout/dialog_pay_exit_0".equals(tag)) {
             return new PaymentPagerBindingImpl(mapperComponent, view);
          }
          if("layout-sw600dp/dialog_pay_exit_0".equals(tag)) {
             return new PaymentDetailBinding(mapperComponent, view);
          }
          if("layout-sw360dp/dialog_pay_exit_0".equals(tag)) {
             return new PaymentBinding(mapperComponent, view);
          }
          if("layout-sw320dp/dialog_pay_exit_0".equals(tag)) {
             return new PaymentStepBindingImpl(mapperComponent, view);
          }
          // Reached when the tag matches none of the five known variants, such as a variant folder
          // whose branch is missing here.
          throw new IllegalArgumentException("The tag for dialog_pay_exit is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/dialog_permission_explain_0".equals(tag)) {
            return new DeliveryDetailBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_explain is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_pay_0".equals(tag)) {
            return new PayScreenBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pay is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/fragment_pay_manage_card_0".equals(tag)) {
            return new PayWebBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pay_manage_card is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/fragment_setting_0".equals(tag)) {
            // fragment_setting builds HomeBinding while popup_marketing below builds
            // HomeBindingImpl. The two classes stay separate and must not be swapped.
            return new HomeBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/popup_barcode_number_0".equals(tag)) {
            return new CardItemBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_barcode_number is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/popup_ematicon_0".equals(tag)) {
            return new ImageStripBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_ematicon is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/popup_marketing_0".equals(tag)) {
            return new HomeBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_marketing is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/popup_shake_sensor_0".equals(tag)) {
            return new ItemIconBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_shake_sensor is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/popup_tr_cash_0".equals(tag)) {
            return new IconGridItemBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_tr_cash is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/view_banner_intro_0".equals(tag)) {
            return new AdContentBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_banner_intro is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/view_fullscreen_intro_0".equals(tag)) {
            return new GifOverlayBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_fullscreen_intro is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/view_pay_barcode_0".equals(tag)) {
            return new PayBarcodeBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_pay_barcode is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/view_pay_fail_0".equals(tag)) {
            return new PayFailBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_pay_fail is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/view_pay_success_0".equals(tag)) {
            return new PaymentResultBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_pay_success is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/view_pay_tutorial_0".equals(tag)) {
            return new TutorialBinding(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_pay_tutorial is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/view_text_page_indicator_0".equals(tag)) {
            return new PageIndicatorBindingImpl(mapperComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_text_page_indicator is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the table, signalling the framework to ask the
    // dependency mappers instead.
    return null;
  }

  /**
   * Variant for layouts whose inflation produces several root views (a merge root, for instance).
   * It returns null for every input; the only other outcome is an exception when the layout is
   * mapped and the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapperComponent, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view method, so unmapped ids give 0 and skip the tag check.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Mapped layouts with a tagged first view also end here, because no switch follows the tag
    // check.
    return null;
  }
}
