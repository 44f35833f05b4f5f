package config

import com.dorvoria.today.R

/**
 * The splash art of the other service (OtherSplashActivity, the Traders store type): its image and
 * the fade-in time of its animation in ms (null: no animation).
 */
object AdConfig {
    fun getImageResId(): Int = R.drawable.ic_traders

    fun getDelay(): Long? = 1000L
}
