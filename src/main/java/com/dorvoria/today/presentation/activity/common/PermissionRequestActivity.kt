/*
 * Runs one runtime permission request for a permission group chosen by an intent extra, then
 * finishes with a close animation. The outcome goes to a callback that was stored beforehand in
 * the companion object. The launcher is registered at construction, and onCreate launches it once.
 * handleResult then calls either onDenied or onGranted before it clears the callback and finishes.
 */
package com.dorvoria.today.presentation.activity.common

import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.ui.PermissionCallback
import app.config.PermissionGroup
import com.dorvoria.today.R

class PermissionRequestActivity : FragmentActivity() {
    /**
     * Registered in a property initializer because registration must happen before the activity
     * reaches STARTED.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            handleResult(results)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is an ordinal into PermissionGroup.entries and defaults to Intro; a value
        // outside the entries throws IndexOutOfBoundsException.
        val type = intent.getIntExtra(
            "permission_type",
            PermissionGroup.Intro.ordinal
        )
        val permissions =
            PermissionGroup.entries[type]
        // After recreation the request is still pending and its result comes back to the newly
        // registered launcher, so the request is not launched again.
        if (savedInstanceState == null) {
            permissionLauncher.launch(permissions.permissions)
        }
    }

    /**
     * Handles the permission result and notifies the callback.
     */
    private fun handleResult(result: Map<String, Boolean>) {
        // An empty map falls through to onGranted.
        if (result.isNotEmpty()) {
            val firstDenied = result.entries.firstOrNull { !it.value }
            if (firstDenied != null) {
                // After a denial, a false rationale flag means the system will not ask again, so
                // the denial is reported as permanent. Only the first denied entry is checked.
                val permanentlyDenied = !shouldShowRequestPermissionRationale(firstDenied.key)
                callback?.onDenied(permanentlyDenied)
                // Cleared after use so a later request cannot reach the same callback.
                callback = null
                finish()
                return
            }
        }
        callback?.onGranted()
        callback = null
        finish()
    }

    /**
     * Custom finish animation
     */
    override fun finish() {
        super.finish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.closeAnimation,
                R.anim.closeAnimation
            )
        } else {
            overridePendingTransition(
                R.anim.closeAnimation,
                R.anim.closeAnimation
            )
        }
    }

    companion object {
        /**
         * Held in the companion, so it outlives each activity instance, and cleared after a
         * result. It must be stored before this activity starts.
         */
        private var callback: PermissionCallback? = null

        /**
         * Stores the callback that receives the permission result.
         */
        fun storeCallback(cb: PermissionCallback?) {
            callback = cb
        }
    }
}
