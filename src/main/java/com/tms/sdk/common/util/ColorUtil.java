/*
 * Computes the relative luminance of sRGB colours and, from it, the contrast ratio of two colours,
 * which BitmapColorInfo uses to choose readable text.
 */
package com.tms.sdk.common.util;

import android.graphics.Color;

public class ColorUtil {
    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255d, Color.green(color) / 255d, Color.blue(color) / 255d};
        for (int i = 0; i < 3; i++) {
            // Linearises each sRGB channel: values up to 0.03928 are scaled down, larger ones are
            // raised to the power 2.4.
            c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    /** WCAG contrast ratio of two opaque colours (1 to 21). */
    public static double getContrastRatio(int color1, int color2) {
        double l1 = luminance(color1);
        double l2 = luminance(color2);
        return (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
    }
}
