/*
 * Abstract data-binding class for the fragment_setting layout. It holds final references to its
 * buttons, images, texts, plain views and two included-layout bindings, plus sixteen bindable
 * state values. Each state value has an abstract setter that a concrete subclass implements. Most
 * booleans also have a getter that returns the stored field, but expanded, selected, pressed,
 * removable and title have none. The inflate overloads create the binding through
 * ViewDataBinding.inflateInternal with no parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

public abstract class ProfileBinding extends ViewDataBinding {
  /**
   * This is the first of fourteen ImageButton references. Like every view field here, it is
   * assigned once in the constructor and is final, so it cannot be rebound later.
   */
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton favoriteButton;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton editButton;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  @NonNull
  public final ImageButton rotateButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton downloadButton;

  /**
   * The layout containers are kept as their concrete types, so callers can use ConstraintLayout
   * and CoordinatorLayout methods without casting.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView heroImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView badgeImage;

  /**
   * These two fields are bindings of included layouts rather than views: headerInclude is a
   * PopupMarketingBinding and footerInclude a ProfileHeaderBinding. The included layouts' own
   * views are reached through them.
   */
  @NonNull
  public final PopupMarketingBinding headerInclude;

  @NonNull
  public final ProfileHeaderBinding footerInclude;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Five text fields are typed AppCompatTextView (titleText, categoryText, brandText, errorText,
   * warningText) and the rest plain TextView. Only the five can use AppCompatTextView methods
   * without a cast.
   */
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final AppCompatTextView categoryText;

  @NonNull
  public final AppCompatTextView brandText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView websiteText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final AppCompatTextView warningText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView footnoteText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView unitText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView extraText;

  /**
   * The last thirteen view fields are plain View references for dividers, spacers and layered
   * backgrounds, so only View methods are available on them without a cast.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View spacerTop;

  @NonNull
  public final View spacerBottom;

  @NonNull
  public final View overlayView;

  @NonNull
  public final View shadowView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final View borderView;

  @NonNull
  public final View indicatorView;

  @NonNull
  public final View highlightView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final View bannerView;

  @NonNull
  public final View footerView;

  /**
   * Fifteen booleans and one String make up the bindable state. Each starts at the Java default
   * (false, or null for title) until its setter implementation stores a value.
   */
  protected boolean animating;

  protected boolean enabled;

  protected boolean expanded;

  protected boolean selected;

  protected boolean pressed;

  protected boolean focused;

  protected boolean visible;

  protected boolean editable;

  /**
   * title is the only non-boolean variable. It has a setter but no getter in this class, so it can
   * be read only through the protected field.
   */
  protected String title;

  protected boolean checked;

  protected boolean removable;

  protected boolean active;

  protected boolean loading;

  protected boolean dismissed;

  protected boolean loggedIn;

  /** Set from AppHelper.isVersionNewer; read back as isUpdateAvailable. */
  protected boolean updateAvailable;

  /**
   * Receives every view from the concrete subclass and stores each one as given, without checks.
   * _localFieldCount, the number of observed local fields, is passed on to ViewDataBinding.
   */
  protected ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton, ImageButton backButton, ImageButton shareButton,
      ImageButton menuButton, ImageButton favoriteButton, ImageButton deleteButton,
      ImageButton editButton, ImageButton addButton, ImageButton zoomInButton,
      ImageButton zoomOutButton, ImageButton rotateButton, ImageButton playButton,
      ImageButton pauseButton, ImageButton downloadButton, ConstraintLayout contentLayout,
      CoordinatorLayout coordinatorLayout, ImageView heroImage, ImageView thumbnailImage,
      ImageView logoImage, ImageView badgeImage, PopupMarketingBinding headerInclude,
      ProfileHeaderBinding footerInclude, NestedScrollView scrollView, AppCompatTextView titleText,
      TextView subtitleText, TextView priceText, TextView discountText, TextView ratingText,
      TextView reviewText, TextView descriptionText, AppCompatTextView categoryText,
      AppCompatTextView brandText, TextView nameText, TextView dateText, TextView timeText,
      TextView addressText, TextView phoneText, TextView emailText, TextView websiteText,
      TextView countText, TextView statusText, TextView labelText, TextView tagText,
      TextView noteText, TextView hintText, AppCompatTextView errorText,
      AppCompatTextView warningText, TextView infoText, TextView captionText, TextView headingText,
      TextView footnoteText, TextView valueText, TextView unitText, TextView detailText,
      TextView summaryText, TextView actionText, TextView linkText, TextView extraText,
      View dividerTop, View dividerBottom, View spacerTop, View spacerBottom, View overlayView,
      View shadowView, View backgroundView, View borderView, View indicatorView, View highlightView,
      View separatorView, View bannerView, View footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.backButton = backButton;
    this.shareButton = shareButton;
    this.menuButton = menuButton;
    this.favoriteButton = favoriteButton;
    this.deleteButton = deleteButton;
    this.editButton = editButton;
    this.addButton = addButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.rotateButton = rotateButton;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
    this.downloadButton = downloadButton;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.heroImage = heroImage;
    this.thumbnailImage = thumbnailImage;
    this.logoImage = logoImage;
    this.badgeImage = badgeImage;
    this.headerInclude = headerInclude;
    this.footerInclude = footerInclude;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.ratingText = ratingText;
    this.reviewText = reviewText;
    this.descriptionText = descriptionText;
    this.categoryText = categoryText;
    this.brandText = brandText;
    this.nameText = nameText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.addressText = addressText;
    this.phoneText = phoneText;
    this.emailText = emailText;
    this.websiteText = websiteText;
    this.countText = countText;
    this.statusText = statusText;
    this.labelText = labelText;
    this.tagText = tagText;
    this.noteText = noteText;
    this.hintText = hintText;
    this.errorText = errorText;
    this.warningText = warningText;
    this.infoText = infoText;
    this.captionText = captionText;
    this.headingText = headingText;
    this.footnoteText = footnoteText;
    this.valueText = valueText;
    this.unitText = unitText;
    this.detailText = detailText;
    this.summaryText = summaryText;
    this.actionText = actionText;
    this.linkText = linkText;
    this.extraText = extraText;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.spacerTop = spacerTop;
    this.spacerBottom = spacerBottom;
    this.overlayView = overlayView;
    this.shadowView = shadowView;
    this.backgroundView = backgroundView;
    this.borderView = borderView;
    this.indicatorView = indicatorView;
    this.highlightView = highlightView;
    this.separatorView = separatorView;
    this.bannerView = bannerView;
    this.footerView = footerView;
  }

  /**
   * The setter is abstract, so the concrete binding decides how storing the value updates views.
   * isEnabled below only returns the field.
   */
  public abstract void setEnabled(boolean enabled);

  /**
   * This is one of eleven getters. Each returns its protected field as last stored by a setter,
   * with no locking, and does not reflect whether views have been rebound yet.
   */
  public boolean isEnabled() {
    return enabled;
  }

  public abstract void setChecked(boolean checked);

  /**
   * expanded, selected, pressed and removable have abstract setters but no getters in this class.
   */
  public abstract void setExpanded(boolean expanded);

  public abstract void setSelected(boolean selected);

  public abstract void setPressed(boolean pressed);

  public abstract void setFocused(boolean focused);

  public abstract void setAnimating(boolean animating);

  public boolean isAnimating() {
    return animating;
  }

  public abstract void setVisible(boolean visible);

  public abstract void setLoading(boolean loading);

  public abstract void setDismissed(boolean dismissed);

  public abstract void setTitle(@Nullable String title);

  public abstract void setRemovable(boolean removable);

  public abstract void setActive(boolean active);

  public boolean isActive() {
    return active;
  }

  public abstract void setEditable(boolean editable);

  public boolean isChecked() {
    return checked;
  }

  public boolean isLoading() {
    return loading;
  }

  public boolean isEditable() {
    return editable;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isDismissed() {
    return dismissed;
  }

  public abstract void setLoggedIn(boolean loggedIn);

  public boolean isLoggedIn() {
    return loggedIn;
  }

  /**
   * isUpdateAvailable below only returns whatever value this setter's implementation stored.
   */
  public abstract void setUpdateAvailable(boolean updateAvailable);

  public boolean isUpdateAvailable() {
    return updateAvailable;
  }

  public boolean isFocused() {
    return focused;
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, which is null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates fragment_setting with a null parent and attachToRoot false, so the returned root is
    // detached and the caller must attach it. The cast requires the binding created for that
    // layout to be a ProfileBinding subclass.
    return ((ProfileBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_setting, null, false, component));
  }
}
