/*
 * Declares the data binding for the activity_dev_mode layout: thirty views (buttons, text inputs
 * and their layouts, switches, a grid, a scroll container and text fields) plus a bindable
 * DisplayMode value. The constructor only stores the views that the concrete subclass has mapped.
 * inflate obtains that subclass through ViewDataBinding.inflateInternal, and setListener is left
 * abstract for it to implement.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import com.dorvoria.today.R;
import app.config.DisplayMode;

public abstract class SettingsBinding extends ViewDataBinding {
    @NonNull
    public final Button backButton;

    @NonNull
    public final ImageButton clearButton;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final Button resetButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final Button shareButton;

    @NonNull
    public final Button helpButton;

    @NonNull
    public final View dividerView;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final GridLayout optionGrid;

    @NonNull
    public final TextView summaryText;

    @NonNull
    public final ScrollView scrollContainer;

    @NonNull
    public final SwitchCompat notifySwitch;

    @NonNull
    public final SwitchCompat marketingSwitch;

    @NonNull
    public final SwitchCompat locationSwitch;

    @NonNull
    public final SwitchCompat darkModeSwitch;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView statusText;

    @Bindable
    protected DisplayMode callback;

    /**
     * The parameter order must match the order in which the concrete subclass passes its mapped
     * views. Many parameters share a type (nine Button, eight TextView after the first), so a swap
     * would compile and bind the wrong views.
     */
    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button backButton, ImageButton clearButton, Button saveButton, Button cancelButton,
            Button deleteButton, Button resetButton, Button confirmButton, Button shareButton,
            Button helpButton, View dividerView, EditText nameInput, EditText emailInput,
            EditText phoneInput, GridLayout optionGrid, TextView summaryText,
            ScrollView scrollContainer, SwitchCompat notifySwitch, SwitchCompat marketingSwitch,
            SwitchCompat locationSwitch, SwitchCompat darkModeSwitch, TextInputLayout nameLayout,
            TextInputLayout emailLayout, TextView titleText, TextView subtitleText,
            TextView footerText, TextView errorText, TextView hintText, TextView valueText,
            TextView labelText, TextView statusText) {
        // _localFieldCount sizes the observable-field tracking in ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.resetButton = resetButton;
        this.confirmButton = confirmButton;
        this.shareButton = shareButton;
        this.helpButton = helpButton;
        this.dividerView = dividerView;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.optionGrid = optionGrid;
        this.summaryText = summaryText;
        this.scrollContainer = scrollContainer;
        this.notifySwitch = notifySwitch;
        this.marketingSwitch = marketingSwitch;
        this.locationSwitch = locationSwitch;
        this.darkModeSwitch = darkModeSwitch;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
        this.errorText = errorText;
        this.hintText = hintText;
        this.valueText = valueText;
        this.labelText = labelText;
        this.statusText = statusText;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Falls back to the default DataBindingComponent, which is null unless one was registered.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflated with no parent and never attached, so the caller must place the root itself,
        // for example with setContentView(binding.getRoot()).
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_dev_mode, null, false, component);
    }

    /**
     * Implemented by the concrete binding; it takes a DisplayMode value, and null is allowed.
     */
    public abstract void setListener(@Nullable DisplayMode Value);
}
