package drawable

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import config.AdConfig

/** The splash image fading in over the given time (ms); stop() ends the animation where it is. */
class AnimatedDrawable private constructor(image: Drawable, duration: Long) : LayerDrawable(arrayOf(image)) {

    private val animator = ValueAnimator.ofInt(0, 255).apply {
        this.duration = duration
        addUpdateListener { alpha = it.animatedValue as Int }
    }

    fun stop() = animator.cancel()

    companion object {
        fun create(context: Context, duration: Long): AnimatedDrawable =
            AnimatedDrawable(ContextCompat.getDrawable(context, AdConfig.getImageResId())!!, duration)
                .also { it.animator.start() }
    }
}
