/*
 * Draws a separately supplied bitmap over the normal ImageView content, stretched to the view size
 * and clipped to a rectangle with four independent corner radii. Radii come from styled attributes
 * at inflation or from setCornerRadii and are read on each onDraw. Nothing extra is drawn until
 * setShowBitmap has supplied a bitmap and the view has a width.
 */
package com.dorvoria.today.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import res.Styleable;

public class CustomImageRadiusView extends AppCompatImageView {

    private float topLeft = 0, topRight = 0, bottomLeft = 0, bottomRight = 0;

    private Bitmap showBitmap;

    public CustomImageRadiusView(Context context) {
        super(context, null);
    }

    public CustomImageRadiusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        parseAttributes(context, attrs);
    }

    public Bitmap getShowBitmap() {
        return showBitmap;
    }

    public void setShowBitmap(Bitmap bitmap) {
        this.showBitmap = bitmap;
    }

    /**
     * 커스텀 뷰 속성에 대한 처리
     *
     * @param context 컨텍스트
     * @param attrs   속성
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        // Attributes are applied from broad to specific, and a zero value counts as unset: index 3
        // sets all corners, 4 both top corners, 5 and 6 single top corners, 0 both bottom corners,
        // 1 and 2 single bottom corners. Example: 8 at index 3 and 16 at index 5 give top-left 16
        // and the rest 8.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CustomImageRadiusView);

        //모서리 설정
        if (a.getDimension(3, 0) != 0) {
            topLeft = a.getDimension(3, 0);
            topRight = a.getDimension(3, 0);
            bottomLeft = a.getDimension(3, 0);
            bottomRight = a.getDimension(3, 0);
        }
        if (a.getDimension(4, 0) != 0) {
            topLeft = a.getDimension(4, 0);
            topRight = a.getDimension(4, 0);
        }

        if (a.getDimension(5, 0) != 0) {
            topLeft = a.getDimension(5, 0);
        }
        if (a.getDimension(6, 0) != 0) {
            topRight = a.getDimension(6, 0);
        }
        if (a.getDimension(0, 0) != 0) {
            bottomLeft = a.getDimension(0, 0);
            bottomRight = a.getDimension(0, 0);
        }

        if (a.getDimension(1, 0) != 0) {
            bottomLeft = a.getDimension(1, 0);
        }

        if (a.getDimension(2, 0) != 0) {
            bottomRight = a.getDimension(2, 0);
        }
        a.recycle();
    }

    private void drawRoundedBitmap(Canvas canvas, Float ltRadius, Float rtRadius, Float rbRadius, Float lbRadius) {
        // Rescaled on every draw to exactly the view size, ignoring aspect ratio and without
        // filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(getShowBitmap(), getWidth(), getHeight(), false);

        RectF rect = new RectF(0, 0, getWidth(), getHeight());

        // Path.addRoundRect takes x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, which is why this method takes rb before lb.
        final float[] radii = new float[8];
        radii[0] = ltRadius;
        radii[1] = ltRadius;
        radii[2] = rtRadius;
        radii[3] = rtRadius;
        radii[4] = rbRadius;
        radii[5] = rbRadius;
        radii[6] = lbRadius;
        radii[7] = lbRadius;
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CCW);

        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * The argument order here is lt, rt, lb, rb, unlike drawRoundedBitmap; the values take effect
     * at the next onDraw.
     */
    public void setCornerRadii(float ltRadius, float rtRadius, float lbRadius, float rbRadius) {
        topLeft = ltRadius;
        topRight = rtRadius;

        bottomLeft = lbRadius;
        bottomRight = rbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getWidth() != 0 && getShowBitmap() != null) {
            // Each radius is drawn one unit smaller than configured, so a setting of 16 is clipped
            // with 15.
            drawRoundedBitmap(canvas, topLeft - 1, topRight - 1, bottomRight - 1, bottomLeft - 1);
        }

    }

}
