/*
 * Declares eight final view fields for a data-bound layout that has no variables. The constructor
 * stores them for a concrete subclass to supply.
 */
package app.databinding;

import android.view.View;

public abstract class IconGridBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.ImageView centerIcon;
    public final android.widget.TextView detailText;
    public final android.widget.TextView footerText;
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageButton menuButton;
    public final android.widget.ImageView rightIcon;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView titleText;

    /**
     * The arguments come in icon-then-text order, which differs from the field list. Each one is
     * assigned by name, so a subclass must pass the views in exactly this parameter order.
     */
    protected IconGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageButton menuButton, android.widget.ImageView leftIcon,
        android.widget.ImageView centerIcon, android.widget.ImageView rightIcon,
        android.widget.TextView titleText, android.widget.TextView subtitleText,
        android.widget.TextView detailText, android.widget.TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount
            );
        this.centerIcon = centerIcon;
        this.detailText = detailText;
        this.footerText = footerText;
        this.leftIcon = leftIcon;
        this.menuButton = menuButton;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
