/*
 * Declares the views and three variables of a data-bound splash layout, and inflates it through
 * the data binding library. Subclasses fill the twenty-eight view fields (two buttons and
 * twenty-six text views) through the constructor and implement the three abstract setters. The
 * static inflate overloads use the default component when none is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvoria.today.R;

public abstract class SplashScreenBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.TextView actionText;
    public final android.widget.TextView badgeText;
    public final android.widget.TextView bannerText;
    public final android.widget.Button skipButton;
    public final android.widget.Button startButton;
    public final android.widget.TextView captionText;
    public final android.widget.TextView counterText;
    public final android.widget.TextView descriptionText;
    public final android.widget.TextView detailText;
    public final android.widget.TextView errorText;
    public final android.widget.TextView extraText;
    public final android.widget.TextView footerText;
    public final android.widget.TextView footnoteText;
    public final android.widget.TextView helperText;
    public final android.widget.TextView hintText;
    public final android.widget.TextView linkText;
    public final android.widget.TextView noteText;
    public final android.widget.TextView noticeText;
    public final android.widget.TextView priceText;
    public final android.widget.TextView promoText;
    public final android.widget.TextView statusText;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView successText;
    public final android.widget.TextView summaryText;
    public final android.widget.TextView tagText;
    public final android.widget.TextView timerText;
    public final android.widget.TextView titleText;
    public final android.widget.TextView warningText;
    /**
     * Holds the splash model for binding, and null is allowed.
     */
    @Nullable
    protected com.dorvoria.today.data.model.splash.SplashData splashData;
    /**
     * Holds the presenter for binding, and null is allowed.
     */
    @Nullable
    protected app.ads.SplashPresenter viewModel;
    /**
     * A nullable Boolean, so the flag can be true, false or null.
     */
    @Nullable
    protected Boolean ready;

    /**
     * Buttons come first and text views follow in a fixed order that differs from the field list.
     * Each argument is stored by name, so subclass calls must follow this parameter order exactly.
     */
    protected SplashScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button startButton, android.widget.Button skipButton,
        android.widget.TextView titleText, android.widget.TextView subtitleText,
        android.widget.TextView descriptionText, android.widget.TextView footerText,
        android.widget.TextView bannerText, android.widget.TextView promoText,
        android.widget.TextView noticeText, android.widget.TextView statusText,
        android.widget.TextView detailText, android.widget.TextView hintText,
        android.widget.TextView captionText, android.widget.TextView helperText,
        android.widget.TextView linkText, android.widget.TextView actionText,
        android.widget.TextView badgeText, android.widget.TextView counterText,
        android.widget.TextView timerText, android.widget.TextView tagText,
        android.widget.TextView priceText, android.widget.TextView summaryText,
        android.widget.TextView noteText, android.widget.TextView warningText,
        android.widget.TextView errorText, android.widget.TextView successText,
        android.widget.TextView extraText, android.widget.TextView footnoteText) {
        super(_bindingComponent, _root, _localFieldCount
            );
        this.actionText = actionText;
        this.badgeText = badgeText;
        this.bannerText = bannerText;
        this.skipButton = skipButton;
        this.startButton = startButton;
        this.captionText = captionText;
        this.counterText = counterText;
        this.descriptionText = descriptionText;
        this.detailText = detailText;
        this.errorText = errorText;
        this.extraText = extraText;
        this.footerText = footerText;
        this.footnoteText = footnoteText;
        this.helperText = helperText;
        this.hintText = hintText;
        this.linkText = linkText;
        this.noteText = noteText;
        this.noticeText = noticeText;
        this.priceText = priceText;
        this.promoText = promoText;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.successText = successText;
        this.summaryText = summaryText;
        this.tagText = tagText;
        this.timerText = timerText;
        this.titleText = titleText;
        this.warningText = warningText;
    }
    /**
     * Each of these setters accepts null, as the annotations allow.
     */
    public abstract void setSplashData(@Nullable com.dorvoria.today.data.model.splash.SplashData splashData);
    public abstract void setViewModel(@Nullable app.ads.SplashPresenter viewModel);
    public abstract void setReady(@Nullable Boolean ready);

    @NonNull
    public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Falls back to the application's default binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates adapter_splash. The cast succeeds only when that layout's binding class extends
        // this one; otherwise it throws ClassCastException.
        return ((SplashScreenBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.adapter_splash, root, attachToRoot, component));
    }
}
