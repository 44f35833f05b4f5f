/*
 * Draws a rounded, stroked background for a ConstraintLayout from XML attributes by building a
 * GradientDrawable once during construction. readAttributes resolves the stroke width, the two
 * colors and the four corner radii. applyCornerRadii then writes the radii into cornerRadii and
 * sets the drawable as the background.
 */
package com.dorvoria.today.presentation.component.custom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvoria.today.R

class PgConstLayout(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs, 0) {
    /**
     * Holds pairs of x and y radii in GradientDrawable order: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private val cornerRadii = FloatArray(8)
    private var strokeWidth = 0f
    private var strokeColor = 0
    private var fillColor = 0

    init {
        this.readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.PgConstLayout)

        strokeWidth = 0f
        // A zero value counts as unset here and in every radius check below, so an attribute can
        // never force a value back to 0.
        if (attributes.getDimension(R.styleable.PgConstLayout_strokeWidth, 0f) != 0f) {
            strokeWidth = attributes.getDimension(R.styleable.PgConstLayout_strokeWidth, 0f)
        }

        // Precedence runs from the general radius, to topRadius or bottomRadius, to a single
        // corner. Example: radius 8, topRadius 0 and topLeftRadius 16 give top-left 16 and 8 for
        // the other three corners.
        val cornerRadius = attributes.getDimension(R.styleable.PgConstLayout_radius, 0f)
        var topLeftDimension = cornerRadius
        var topRightDimension = cornerRadius
        var bottomCornerRadius = cornerRadius

        if (attributes.getDimension(R.styleable.PgConstLayout_topRadius, 0f) != 0f) {
            topLeftDimension = attributes.getDimension(R.styleable.PgConstLayout_topRadius, 0F)
            topRightDimension = topLeftDimension
        }

        if (attributes.getDimension(R.styleable.PgConstLayout_topLeftRadius, 0f) != 0f) {
            topLeftDimension = attributes.getDimension(R.styleable.PgConstLayout_topLeftRadius, 0F)
        }

        if (attributes.getDimension(R.styleable.PgConstLayout_topRightRadius, 0f) != 0f) {
            topRightDimension = attributes.getDimension(R.styleable.PgConstLayout_topRightRadius, 0F)
        }

        if (attributes.getDimension(R.styleable.PgConstLayout_bottomRadius, 0f) != 0f) {
            bottomCornerRadius = attributes.getDimension(R.styleable.PgConstLayout_bottomRadius, 0F)
        }

        var bottomLeftDimension = bottomCornerRadius
        var bottomRightDimension = bottomCornerRadius

        if (attributes.getDimension(R.styleable.PgConstLayout_bottomLeftRadius, 0f) != 0f) {
            bottomLeftDimension = attributes.getDimension(R.styleable.PgConstLayout_bottomLeftRadius, 0F)
        }

        if (attributes.getDimension(R.styleable.PgConstLayout_bottomRightRadius, 0f) != 0f) {
            bottomRightDimension = attributes.getDimension(R.styleable.PgConstLayout_bottomRightRadius, 0F)
        }

        // The -1 default is opaque white as an ARGB int. Both colors must be set before
        // applyCornerRadii, which reads them into the drawable.
        this.strokeColor = attributes.getColor(R.styleable.PgConstLayout_strokeColor, -1)
        this.fillColor = attributes.getColor(R.styleable.PgConstLayout_backgroundColor, -1)
        this.applyCornerRadii(
            topLeftDimension,
            topRightDimension,
            bottomRightDimension,
            bottomLeftDimension
        )
        // Recycled only after every attribute has been read.
        attributes.recycle()
    }

    private fun applyCornerRadii(
        topLeftCorner: Float,
        topRightCorner: Float,
        bottomRightCorner: Float,
        bottomLeftCorner: Float
    ) {
        this.cornerRadii[0] = topLeftCorner
        this.cornerRadii[1] = topLeftCorner
        this.cornerRadii[2] = topRightCorner
        this.cornerRadii[3] = topRightCorner
        this.cornerRadii[4] = bottomRightCorner
        this.cornerRadii[5] = bottomRightCorner
        this.cornerRadii[6] = bottomLeftCorner
        this.cornerRadii[7] = bottomLeftCorner

        val drawable = GradientDrawable().apply {
            mutate()
            setColor(this@PgConstLayout.fillColor)
            // The stroke width is truncated to whole pixels, so 1.5 becomes 1.
            setStroke(this@PgConstLayout.strokeWidth.toInt(), this@PgConstLayout.strokeColor)
            cornerRadii = this@PgConstLayout.cornerRadii
        }

        background = drawable
    }
}
