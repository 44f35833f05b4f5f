/*
 * Builds a themed Context for a view from its attributes. wrapContext reads the themeOverlay style
 * attribute and wraps the context in a ContextThemeWrapper using that style. It then applies on
 * top any theme given through the platform theme attribute or the app theme attribute.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dorvoria.today.R;

public abstract class ThemeOverlayUtils {
    private static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            R.attr.theme
    };

    private static final int[] STYLE_ATTRS = {R.attr.themeOverlay};

    private static int readThemeOverlay(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, THEME_ATTRS);
        int platformTheme = a.getResourceId(0, 0);
        int androidxTheme = a.getResourceId(1, 0);
        a.recycle();
        // The platform attribute wins; the app attribute is used only when the platform one is
        // unset (0).
        return platformTheme != 0 ? platformTheme : androidxTheme;
    }

    private static int readStyleAttr(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleRes = a.getResourceId(0, 0);
        a.recycle();
        return styleRes;
    }

    public static Context wrapContext(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int styleRes = readStyleAttr(ctx, attrs, defStyleAttr, defStyleRes);

        // Skip wrapping when the context already carries this theme
        boolean already = false;
        // Only an androidx ContextThemeWrapper is checked, so any other context is wrapped
        // whenever a style is found.
        if (ctx instanceof ContextThemeWrapper) {
            already = ((ContextThemeWrapper) ctx).getThemeResId() == styleRes;
        }

        if (styleRes == 0 || already) {
            return ctx;
        }

        Context wrapped = new ContextThemeWrapper(ctx, styleRes);
        // Read from the original ctx and attrs, not from wrapped, so the overlay comes from the
        // view's own attributes.
        int overlay = readThemeOverlay(ctx, attrs);
        if (overlay != 0) {
            // force=true lets the overlay's values replace those already set by styleRes.
            wrapped.getTheme().applyStyle(overlay, true);
        }
        return wrapped;
    }
}
