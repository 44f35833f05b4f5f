/*
 * Scales the drawable uniformly so it covers the padded view area, with no translation, so the
 * top-left corner stays anchored and any overflow is cropped off the bottom or right; the matrix
 * is recomputed on each frame change and layout.
 */
package com.dorvoria.today.ui.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScaleType();
    }

    private void updateImageMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Matrix matrix = getImageMatrix();
        int scaleX = getWidth() - getPaddingLeft() - getPaddingRight();
        int scaleY = getHeight() - getPaddingTop() - getPaddingBottom();

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float scale;

        // Cross-multiplied aspect comparison: a drawable relatively wider than the view fits its
        // height, otherwise its width. Example: a 200x100 drawable in a 100x100 area gives scale
        // 1, and 100 px is cropped on the right.
        if (drawableWidth * scaleY > drawableHeight * scaleX) {
            scale = (float) scaleY / drawableHeight;
        } else {
            scale = (float) scaleX / drawableWidth;
        }

        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateImageMatrix();
    }

    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom) {
        // Runs before super.setFrame, so it still sees the old size; onLayout recomputes with the
        // new one.
        updateImageMatrix();
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }

    private void setupScaleType() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }
}
