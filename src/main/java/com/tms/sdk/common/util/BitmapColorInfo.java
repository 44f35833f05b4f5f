/*
 * Samples a picture on a coarse grid and averages the sampled pixels into a background colour. It
 * then picks white or black text by comparing contrast ratios. The title, description and
 * large-icon getters all return that one text colour.
 */
package com.tms.sdk.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colours for a colorized notification taken from its picture: the picture's mean colour as the
 * background and a readable text colour against it.
 */
public class BitmapColorInfo {
    private final int backgroundColor;
    private final int textColor;

    public BitmapColorInfo(Context context, Bitmap bitmap) {
        long r = 0, g = 0, b = 0, n = 0;
        if (bitmap != null) {
            // Gives about 16 samples per axis. A 320-pixel-wide picture gets stepX 20 and samples
            // x = 0, 20 … 300, while a picture under 32 pixels wide gets step 1 and every column
            // is read.
            int stepX = Math.max(1, bitmap.getWidth() / 16);
            int stepY = Math.max(1, bitmap.getHeight() / 16);
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                    int p = bitmap.getPixel(x, y);
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                    n++;
                }
            }
        }
        // With no bitmap the background falls back to white, which then gives black text. Alpha is
        // not considered in the average.
        backgroundColor = n == 0 ? Color.WHITE : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        // On equal contrast ratios, white text is chosen.
        textColor = ColorUtil.getContrastRatio(backgroundColor, Color.WHITE)
                >= ColorUtil.getContrastRatio(backgroundColor, Color.BLACK) ? Color.WHITE : Color.BLACK;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTitleColor() {
        return textColor;
    }

    public int getDescriptionColor() {
        return textColor;
    }

    public int getLargeIconColor() {
        return textColor;
    }
}
