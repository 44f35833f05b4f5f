package app.util;

import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

/** The app's binding adapters: the binding classes call them to put bound values on their views. */
public class BindingAdapters {
    private BindingAdapters() {
    }

    /** Checked state of a checkable view; a view that is not checkable shows it as its selected state. */
    public static void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else {
            view.setSelected(checked);
        }
    }

    public static void bindChecked(View view, boolean checked) {
        setChecked(view, checked);
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setSelectedState(View view, boolean selected) {
        view.setSelected(selected);
    }

    public static void setEnabledState(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setTextColorRes(TextView view, int colorRes) {
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColorStateList(view.getContext(), colorRes));
        }
    }

    public static void setTextStyleRes(TextView view, int styleRes) {
        if (styleRes != 0) {
            TextViewCompat.setTextAppearance(view, styleRes);
        }
    }

    public static void setTextRes(TextView view, int textRes) {
        if (textRes != 0) {
            view.setText(textRes);
        }
    }

    public static void setBackgroundRes(View view, int backgroundRes) {
        view.setBackgroundResource(backgroundRes);
    }

    /** Background drawn while pressed: a state-list drawable resource. */
    public static void setPressBackground(View view, int backgroundRes) {
        view.setBackgroundResource(backgroundRes);
    }

    /** Icon at the start of a button's text. */
    public static void setButtonIcon(TextView view, int iconRes) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
