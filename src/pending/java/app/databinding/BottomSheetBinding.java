package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.LayoutIds;
import app.Layouts;

/**
 * View binding for the bottom sheet layout. All nine views are looked up by id and checked in
 * bind.
 */
public final class BottomSheetBinding implements c3.a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView thumbView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView quantityText;

  private BottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull Button cancelButton, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView iconView, @NonNull ImageView thumbView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull TextView quantityText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.thumbView = thumbView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.quantityText = quantityText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent still supplies layout parameters. A null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(Layouts.bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The confirmButton field comes from the closeButton id, and cancelButton comes from
      // actionButton. Removing either id from the layout makes bind throw.
      id = LayoutIds.closeButton;
      Button confirmButton = (Button) c3.b_2.a(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = LayoutIds.actionButton;
      Button cancelButton = (Button) c3.b_2.a(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // contentLayout comes from the bodyLayout id. The two text fields come from the
      // sheet-prefixed ids.
      id = LayoutIds.bodyLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) c3.b_2.a(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = LayoutIds.iconImage;
      ImageView iconView = (ImageView) c3.b_2.a(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = LayoutIds.thumbImage;
      ImageView thumbView = (ImageView) c3.b_2.a(rootView, id);
      if (thumbView == null) {
        break missingId;
      }

      id = LayoutIds.sheetTitleText;
      TextView titleText = (TextView) c3.b_2.a(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = LayoutIds.sheetSubtitleText;
      TextView subtitleText = (TextView) c3.b_2.a(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = LayoutIds.priceText;
      TextView priceText = (TextView) c3.b_2.a(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = LayoutIds.quantityText;
      TextView quantityText = (TextView) c3.b_2.a(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      // Built only after all nine lookups succeed. A root of another type makes the
      // ConstraintLayout cast throw.
      return new BottomSheetBinding((ConstraintLayout) rootView, confirmButton, cancelButton,
          contentLayout, iconView, thumbView, titleText, subtitleText, priceText, quantityText);
    }
    // Reached only through a break. The message names the resource of the first id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
