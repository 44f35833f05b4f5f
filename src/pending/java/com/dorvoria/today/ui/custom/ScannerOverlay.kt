/*
 * Punches a transparent, centered rectangle through whatever this view draws, so content behind it
 * shows through as a scan frame. The frame size comes from two dp values in the XML attributes.
 * onSizeChanged centers the frame, onDraw clears it with a CLEAR transfer mode, and getPoint
 * returns the same rectangle in pixels to callers.
 */
package com.dorvoria.today.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup

import com.dorvoria.today.R

class ScannerOverlay(ctx: Context, attrs: AttributeSet?) : ViewGroup(ctx, attrs) {
    // set in xml
    private var frameWidthDp: Int = 0
    private var frameHeightDp: Int = 0

    /**
     * Top-left corner of the frame in pixels, zero until the first onSizeChanged.
     */
    private var frameLeft: Int = 0
    private var frameTop: Int = 0

    init {
        ctx.theme.obtainStyledAttributes(attrs, R.styleable.ScannerOverlay, 0, 0).also { arr ->
            frameWidthDp = arr.getInteger(4, 220)
            frameHeightDp = arr.getInteger(3, 350)
            arr.recycle()
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates: at 480 dpi the factor is 3, so 220 dp gives 660
     * px.
     */
    private fun dpToPx(dp: Int): Int {
        val dm = context.resources.displayMetrics
        return (dp * (dm.densityDpi / 160f)).toInt()
    }

    /**
     * Returns left, top, right, bottom in pixels, in that order, matching the rectangle onDraw
     * clears; before the first size change left and top are 0.
     */
    fun getPoint(): IntArray {
        val frameRect = IntArray(4).also {
            val frameWidth = dpToPx(frameWidthDp)
            val frameHeight = dpToPx(frameHeightDp)
            it[0] = frameLeft
            it[1] = frameTop
            it[2] = frameLeft + frameWidth
            it[3] = frameTop + frameHeight
        }
        return frameRect
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // 스캔 프레임의 중앙에 위치하도록 계산
        frameLeft = (w - dpToPx(frameWidthDp)) / 2
        frameTop = (h - dpToPx(frameHeightDp)) / 2

        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // draw frame transparent
        val clearPaint = Paint().also {
            it.isAntiAlias = true
            // CLEAR zeroes the pixels it covers, so the frame area becomes fully transparent
            // rather than painted over.
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        val clearRect = RectF(
            frameLeft.toFloat(),
            frameTop.toFloat(),
            frameLeft + dpToPx(frameWidthDp).toFloat(),
            frameTop + dpToPx(frameHeightDp).toFloat())
        // Corner radii of 0 make this a plain rectangle.
        canvas.drawRoundRect(clearRect, 0f, 0f, clearPaint)

        invalidate()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
