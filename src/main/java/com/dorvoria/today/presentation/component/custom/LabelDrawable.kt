package com.dorvoria.today.presentation.component.custom

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import org.xmlpull.v1.XmlPullParser
import kotlin.math.ceil

/**
 * The placeholder for a button's missing art: its word (`android:text`, a string resource), written as a drawable
 * resource `<com.dorvoria.today.presentation.component.custom.LabelDrawable android:text="@string/…" />` and set as
 * an ImageButton's `android:src` or a clickable view's background, so the button says what its click does.
 */
class LabelDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var text: CharSequence = ""
    private var padding = 0f

    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        val a = r.obtainAttributes(attrs, intArrayOf(android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text))
        paint.textSize = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, r.displayMetrics))
        paint.color = a.getColor(1, 0xFF212121.toInt())
        text = a.getText(2) ?: ""
        a.recycle()
        padding = paint.textSize / 2
    }

    override fun getIntrinsicWidth() = ceil(paint.measureText(text, 0, text.length) + 2 * padding).toInt()

    override fun getIntrinsicHeight() = ceil(paint.fontMetrics.run { descent - ascent } + padding).toInt()

    override fun draw(canvas: Canvas) {
        val baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, 0, text.length, bounds.exactCenterX(), baseline, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
