/*
 * View binding for the button panel layout: it holds typed references to the panel's button,
 * header and footer layouts, two icons, a separator and two text views under a ConstraintLayout
 * root. The inflate methods inflate the layout and pass its root to bind, which looks up each
 * child by id and either builds the binding or throws an exception naming the first id it could
 * not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;

public final class ButtonPanelBinding implements androidx.viewbinding.ViewBinding {
  public final Button actionButton;

  public final ConstraintLayout footerLayout;

  public final ConstraintLayout headerLayout;

  private final ConstraintLayout rootLayout;

  public final ImageView closeIcon;

  public final ImageView menuIcon;

  public final View separatorView;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private ButtonPanelBinding(ConstraintLayout rootLayout, Button actionButton,
      ConstraintLayout headerLayout, ConstraintLayout footerLayout,
      ImageView closeIcon, ImageView menuIcon, View separatorView,
      TextView titleText, TextView subtitleText) {
    this.rootLayout = rootLayout;
    this.actionButton = actionButton;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.closeIcon = closeIcon;
    this.menuIcon = menuIcon;
    this.separatorView = separatorView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Looks the children up one at a time in a fixed order, writing each id into id before its
   * lookup, so that when a lookup returns null, id still holds the missing view's id. For example,
   * if header_layout is absent the chain stops there and the exception names header_layout, even
   * if later views are absent too. The root is cast to ConstraintLayout, so a root of another type
   * fails with ClassCastException.
   */
  public static ButtonPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.action_button;
      Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionButton != null) {
        id = R.id.header_layout;
        ConstraintLayout headerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
          id = R.id.footer_layout;
          ConstraintLayout footerLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
          if (footerLayout != null) {
            id = R.id.close_icon;
            ImageView closeIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (closeIcon != null) {
              id = R.id.menu_icon;
              ImageView menuIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
              if (menuIcon != null) {
                id = R.id.separator_view;
                View separatorView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (separatorView != null) {
                  id = R.id.title_text;
                  TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                  if (titleText != null) {
                    id = R.id.subtitle_text;
                    TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                      return new ButtonPanelBinding((ConstraintLayout) rootView, actionButton, headerLayout, footerLayout, closeIcon, menuIcon, separatorView, titleText, subtitleText);
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reached only when some lookup returned null, because the path where every view is found
      // returns inside the nest.
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ButtonPanelBinding inflate(LayoutInflater inflater) {
    return inflateWithParent(inflater, null, false);
  }

  public static ButtonPanelBinding inflateWithParent(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; attaching happens just below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
