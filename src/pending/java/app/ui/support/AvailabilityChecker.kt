package app.ui.support

import android.content.Context
import checks.PackageChecker

object PlayServicesChecker {
    fun isAvailable(context: Context): Boolean {
        // A null lookup result and any Throwable both report unavailable.
        return try {
            PackageChecker.find(context)?.let {
                true
            } ?: false
        } catch (e: Throwable) { false }
    }
}
