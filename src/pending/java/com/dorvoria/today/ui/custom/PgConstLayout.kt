/*
 * Draws its own background as a GradientDrawable built once from XML attributes: a fill color, an
 * optional stroke and per-corner radii. readAttributes runs from init. It reads the stroke width
 * and colors into fields and resolves the four corner radii. It then calls applyCornerRadii, which
 * relies on those fields already being set.
 */
package com.dorvoria.today.ui.custom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvoria.today.R

class PgConstLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    /**
     * Holds pairs of x and y radii in GradientDrawable order: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private var cornerRadii = FloatArray(8)
    private var fillColor = 0
    private var strokeColor = 0
    private var strokeWidth = 0f

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PgConstLayout)
        strokeWidth = 0.0f
        // A zero dimension counts as unset at every index here, so an explicit 0 never overrides
        // an earlier value.
        if (typedArray.getDimension(5, 0.0f) != 0.0f) {
            strokeWidth = typedArray.getDimension(5, 0.0f)
        }
        // Corner precedence works in three steps. Index 3 sets all four corners. Index 7 or 0 then
        // sets both top or both bottom corners. Indexes 8, 9, 1 and 2 set a single corner last.
        // For example, with index 3 at 8px and index 8 at 12px, top-left is 12px and the other
        // three corners are 8px.
        val defaultRadius = typedArray.getDimension(3, 0.0f)
        var topLeftRadius = if (defaultRadius != 0.0f) typedArray.getDimension(3, 0.0f) else 0.0f
        var topRightRadius = if (defaultRadius != 0.0f) typedArray.getDimension(3, 0.0f) else 0.0f
        var bottomLeftRadius = if (defaultRadius != 0.0f) typedArray.getDimension(3, 0.0f) else 0.0f
        var bottomRightRadius = if (defaultRadius != 0.0f) typedArray.getDimension(3, 0.0f) else 0.0f
        if (typedArray.getDimension(7, 0.0f) != 0.0f) {
            topLeftRadius = typedArray.getDimension(7, 0.0f)
            topRightRadius = topLeftRadius
        }
        if (typedArray.getDimension(8, 0.0f) != 0.0f) {
            topLeftRadius = typedArray.getDimension(8, 0.0f)
        }
        if (typedArray.getDimension(9, 0.0f) != 0.0f) {
            topRightRadius = typedArray.getDimension(9, 0.0f)
        }
        if (typedArray.getDimension(0, 0.0f) != 0.0f) {
            bottomRightRadius = typedArray.getDimension(0, 0.0f)
            bottomLeftRadius = bottomRightRadius
        }
        if (typedArray.getDimension(1, 0.0f) != 0.0f) {
            bottomLeftRadius = typedArray.getDimension(1, 0.0f)
        }
        if (typedArray.getDimension(2, 0.0f) != 0.0f) {
            bottomRightRadius = typedArray.getDimension(2, 0.0f)
        }
        // Both colors must be read before applyCornerRadii, which reads these fields to paint the
        // drawable.
        strokeColor = typedArray.getColor(4, -1)
        fillColor = typedArray.getColor(6, -1)
        applyCornerRadii(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
        typedArray.recycle()
    }

    private fun applyCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        cornerRadii[1] = topLeft
        cornerRadii[0] = topLeft
        cornerRadii[3] = topRight
        cornerRadii[2] = topRight
        cornerRadii[5] = bottomRight
        cornerRadii[4] = bottomRight
        cornerRadii[7] = bottomLeft
        cornerRadii[6] = bottomLeft
        val shape = GradientDrawable()
        shape.mutate()
        shape.setColor(fillColor)
        // The stroke width is truncated to whole pixels, so 1.5px becomes 1.
        shape.setStroke(strokeWidth.toInt(), strokeColor)
        shape.cornerRadii = cornerRadii
        background = shape
    }
}
