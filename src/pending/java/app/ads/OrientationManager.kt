/*
 * Keeps phone-sized activities in portrait and lets large screens follow the user's rotation
 * setting. It checks again on every configuration change of the activity. setup applies the policy
 * once and registers one ComponentCallbacks per activity, kept in a map. Each setup should be
 * paired with unregisterCallbacks, since the map holds the activity until then.
 */
package app.ads

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import logging.TreeLogger

/**
 * 액티비티별 화면 회전(세로/가로) 정책을 관리.
 */
class OrientationManager {
    /**
     * This map also serves as the guard that makes setup a no-op for an activity that is already
     * registered.
     */
    private val componentCallbacks = mutableMapOf<Activity, ComponentCallbacks>()

    fun unregisterCallbacks(activity: Activity) {
        componentCallbacks[activity]?.let {
            activity.unregisterComponentCallbacks(it)
            componentCallbacks.remove(activity)
        }
    }

    fun setup(activity: Activity) {
        TreeLogger.info("OrientationManager > setup : $activity")
        if (componentCallbacks.containsKey(activity)) {
            return
        }

        applyOrientationPolicy(activity)
        registerCallbacks(activity)
    }

    private fun applyOrientationPolicy(activity: Activity) {
        TreeLogger.info("OrientationManager > applyOrientationPolicy : $activity")
        val targetOrientation = if (isLargeScreen(activity)) {
            ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The write is skipped when the orientation already matches, so repeated configuration
        // changes do not re-request the same orientation.
        if (activity.requestedOrientation != targetOrientation) {
            try {
                activity.requestedOrientation = targetOrientation
            } catch (e: IllegalStateException) {
                TreeLogger.debug("requestedOrientation e = $e")
            }
            TreeLogger.info("OrientationManager > targetOrientation = $targetOrientation")
        }
    }

    // 최소 너비 600dp 이상을 큰 화면으로 본다.
    private fun isLargeScreen(activity: Activity): Boolean {
        val configuration = activity.resources.configuration
        val smallestScreenWidthDp = configuration.smallestScreenWidthDp
        // For example, a 411dp phone gets PORTRAIT and an 800dp tablet gets FULL_USER. The
        // smallest width does not depend on rotation, so rotating alone never flips the choice.
        val isLargeScreen = smallestScreenWidthDp >= 600
        TreeLogger.info("OrientationManager > smallestScreenWidthDp: $smallestScreenWidthDp, isLarge: $isLargeScreen")
        return isLargeScreen
    }

    private fun registerCallbacks(activity: Activity) {
        val callbacks = object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                TreeLogger.info("OrientationManager > onConfigurationChanged : $newConfig")
                applyOrientationPolicy(activity)
            }

            override fun onLowMemory() {}
        }
        // Registered on the activity itself, so onConfigurationChanged re-runs the policy for that
        // activity only.
        activity.registerComponentCallbacks(callbacks)
        componentCallbacks[activity] = callbacks
    }
}
