/*
 * Holds typed references to the views of layout_card: a ConstraintLayout root, an action button,
 * four images, two texts and a divider. Callers either inflate, which inflates the layout and then
 * calls bind, or call bind on a view that is already inflated. bind looks up each required child
 * and either builds the holder or throws, naming the first id in lookup order that was not found.
 * The fields are final and set once in the private constructor, so a binding always refers to the
 * view tree it was bound to.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final ImageView imageStart;

  @NonNull
  public final ImageView imageCenter;

  @NonNull
  public final ImageView imageEnd;

  @NonNull
  public final ImageView imageOverlay;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View divider;

  private LayoutCardBinding(@NonNull ConstraintLayout root, @NonNull ImageButton actionButton,
      @NonNull ImageView imageStart, @NonNull ImageView imageCenter,
      @NonNull ImageView imageEnd, @NonNull ImageView imageOverlay, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull View divider) {
    this.root = root;
    this.actionButton = actionButton;
    this.imageStart = imageStart;
    this.imageCenter = imageCenter;
    this.imageEnd = imageEnd;
    this.imageOverlay = imageOverlay;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so parent only supplies
    // layout params and the next step adds the view. Passing attachToParent true with a null
    // parent fails at parent.addView.
    View root = inflater.inflate(R.layout.layout_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCardBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, the labeled block jumps straight to the error path while id still holds
    // the id that was not found. When several views are absent, the order of the lookups decides
    // which id is reported.
    missingId: {
      id = R.id.action_button;
      ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.image_start;
      ImageView imageStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageStart == null) {
        break missingId;
      }

      id = R.id.image_center;
      ImageView imageCenter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageCenter == null) {
        break missingId;
      }

      id = R.id.image_end;
      ImageView imageEnd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageEnd == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      ImageView imageOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout throws ClassCastException if bind is given a root of
      // another view type.
      return new LayoutCardBinding((ConstraintLayout) rootView, actionButton, imageStart, imageCenter,
          imageEnd, imageOverlay, titleText, subtitleText, divider);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // the layout lacks rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
