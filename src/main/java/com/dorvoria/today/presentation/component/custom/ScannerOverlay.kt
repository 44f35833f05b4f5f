/*
 * Clears a centred rectangular window from what this view group draws. The window's size comes in
 * dp from the frameWidth and frameHeight attributes, and point exposes its bounds in pixels.
 * onSizeChanged centres the window and stores its offsets, which onDraw and point then read.
 */
package com.dorvoria.today.presentation.component.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewGroup
import com.dorvoria.today.R

class ScannerOverlay : ViewGroup {
    private var frameWidthDp = 0
    private var frameHeightDp = 0
    private var offsetY = 0
    private var offsetX = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ScannerOverlay, 0, 0)
        // The frame defaults to 220 by 350 dp when the attributes are absent.
        this.frameWidthDp = typedArray.getInteger(R.styleable.ScannerOverlay_frameWidth, 220)
        this.frameHeightDp = typedArray.getInteger(R.styleable.ScannerOverlay_frameHeight, 350)
        typedArray.recycle()
    }

    private fun dpToPx(valueDp: Int): Int {
        val density = context.resources.displayMetrics.densityDpi.toFloat()
        // Example: 220 dp at 480 dpi gives 220 × 3 = 660 px, and any fraction is truncated.
        return (valueDp.toFloat() * (density / 160.0f)).toInt()
    }

    /**
     * Returns left, top, frame right (width plus left), and frame bottom (height plus top).
     */
    val point: IntArray
        get() {
            // The offsets stay 0 until the first size change, so a read before then places the
            // frame at the origin.
            val p1 = offsetX
            val p2 = offsetY
            val p3 = dpToPx(this.frameWidthDp)
            val p4 = dpToPx(this.frameHeightDp)
            val i = offsetY
            val result = IntArray(4)
            result[0] = p1
            result[1] = p2
            result[2] = p3 + p1
            result[3] = p4 + i
            return result
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Example: width 1080 and a 660 px frame give offsetX 210; a frame wider than the view
        // gives a negative offset.
        this.offsetX = (w - dpToPx(this.frameWidthDp)) / 2
        this.offsetY = (h - dpToPx(this.frameHeightDp)) / 2

        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Children are never positioned.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // no-op
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paint = Paint()
        paint.isAntiAlias = true
        // CLEAR makes the rectangle's pixels fully transparent instead of painting a color.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        val x = offsetX.toFloat()
        val y = offsetY.toFloat()
        val rect = RectF(
            x, y, dpToPx(
                frameWidthDp
            ).toFloat() + x, dpToPx(frameHeightDp).toFloat() + y
        )
        // A zero radius keeps the corners square.
        val radius = 0f
        canvas.drawRoundRect(rect, radius, radius, paint)

        invalidate()
    }

    /**
     * Children show their pressed state at once instead of after a delay.
     */
    override fun shouldDelayChildPressedState(): Boolean = false
}
