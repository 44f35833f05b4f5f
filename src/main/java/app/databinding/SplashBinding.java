/*
 * Abstract data-binding class for the activity_splash_test layout. It holds final references to
 * three buttons, a divider, two texts, a RecyclerView, a SwitchCompat and the binding of an
 * included layout, plus one SplashData variable. A concrete subclass implements setSplash, and
 * getSplash returns the stored value, which is null until set. inflate creates the binding through
 * ViewDataBinding.inflateInternal with no parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvoria.today.R;

import com.dorvoria.today.data.model.splash.SplashData;

public abstract class SplashBinding extends ViewDataBinding {
  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  /**
   * This is the binding of an included layout, not a view, so the included layout's views are
   * reached through it.
   */
  @NonNull
  public final SplashScreenBinding summaryInclude;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwitchCompat toggle;

  @NonNull
  public final TextView subtitleText;

  /**
   * Stored by setSplash implementations and returned unchanged by getSplash.
   */
  protected com.dorvoria.today.data.model.splash.SplashData mSplash;

  protected SplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button skipButton, Button nextButton, Button closeButton, View divider, TextView titleText,
      SplashScreenBinding summaryInclude, RecyclerView list, SwitchCompat toggle,
      TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.skipButton = skipButton;
    this.nextButton = nextButton;
    this.closeButton = closeButton;
    this.divider = divider;
    this.titleText = titleText;
    this.summaryInclude = summaryInclude;
    this.list = list;
    this.toggle = toggle;
    this.subtitleText = subtitleText;
  }

  @Nullable
  public com.dorvoria.today.data.model.splash.SplashData getSplash() {
    return mSplash;
  }

  public abstract void setSplash(@Nullable SplashData splash);

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and attachToRoot false leaves the returned root detached, so the
    // caller must attach it or set it as content. The cast requires the binding made for this
    // layout to be a SplashBinding subclass.
    return ((SplashBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash_test, null, false, component));
  }
}
