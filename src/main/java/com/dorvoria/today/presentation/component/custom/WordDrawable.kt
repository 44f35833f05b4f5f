/*
 * Draws one word as a drawable's picture. `inflate` reads the text attribute from the drawable XML
 * and sets a 14sp text size from the display metrics; `draw` then centres that word in the bounds.
 * The intrinsic size comes from the same paint, so it only holds after `inflate` has run. Before
 * that the word is empty and the paint keeps its default text size.
 */
package com.dorvoria.today.presentation.component.custom

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import org.xmlpull.v1.XmlPullParser

/**
 * Placeholder art for an ImageButton that has no picture: its word (android:text, a string
 * resource) drawn at the button's text size. Used from a drawable file:
 * `<drawable class="com.dorvoria.today.presentation.component.custom.WordDrawable" android:text="@string/close" />`.
 */
class WordDrawable : Drawable() {
    private var word = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#DE000000")
        textAlign = Paint.Align.CENTER
    }

    override fun inflate(r: Resources, parser: XmlPullParser, attrs: AttributeSet, theme: Resources.Theme?) {
        val attributes = r.obtainAttributes(attrs, intArrayOf(android.R.attr.text))
        word = attributes.getText(0)?.toString().orEmpty()
        attributes.recycle()
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, r.displayMetrics)
    }

    override fun draw(canvas: Canvas) {
        // Ascent is negative and descent positive, so subtracting their mean from the centre moves
        // the baseline down by half the glyph box. With ascent -13, descent 3 and a centre of 20,
        // the baseline lands at 25.
        val baseline = bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2
        canvas.drawText(word, bounds.exactCenterX(), baseline, paint)
    }

    /**
     * The width is rounded up so the measured word is never clipped; an empty word gives 0.
     */
    override fun getIntrinsicWidth(): Int = Math.ceil(paint.measureText(word).toDouble()).toInt()

    override fun getIntrinsicHeight(): Int = Math.ceil((paint.descent() - paint.ascent()).toDouble()).toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
