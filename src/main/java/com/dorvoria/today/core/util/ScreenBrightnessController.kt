/*
 * Raises a window's brightness to full while a fragment is visible, then later sets it back to the
 * level read at construction. Both changes are posted to the UI thread.
 */
package com.dorvoria.today.core.util

import android.app.Activity
import android.view.WindowManager
import androidx.fragment.app.Fragment

class ScreenBrightnessController(private val fragment: Fragment, private val activity: Activity?) {
    /**
     * Read once at construction, and both methods edit and re-apply this same object.
     */
    private val layoutParams: WindowManager.LayoutParams? = activity?.window?.attributes
    private val originalBrightness: Float? = layoutParams?.screenBrightness

    fun restoreBrightness() {
        if (originalBrightness == null || layoutParams == null || activity == null || activity.isFinishing) return
        activity.runOnUiThread {
            if (layoutParams.screenBrightness != originalBrightness) {
                layoutParams.screenBrightness = originalBrightness
                activity.window.attributes = layoutParams
            }
            // Keep-screen-on is cleared even when the brightness is already at its original value.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun enableMaxBrightness(keepScreenOn: Boolean) {
        // Nothing happens if the fragment is hidden or the activity has no window attributes.
        if (layoutParams == null || activity == null || activity.isFinishing || !fragment.isVisible) return
        activity.runOnUiThread {
            if (layoutParams.screenBrightness != 1f) {
                layoutParams.screenBrightness = 1f
                activity.window.attributes = layoutParams
            }
            if (keepScreenOn) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
