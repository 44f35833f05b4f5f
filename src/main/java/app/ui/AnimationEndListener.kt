package app.ui

import android.view.animation.Animation

/** An AnimationListener for callers that only need the end of the animation. */
abstract class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    abstract override fun onAnimationEnd(animation: Animation?)

    override fun onAnimationRepeat(animation: Animation?) {}
}
