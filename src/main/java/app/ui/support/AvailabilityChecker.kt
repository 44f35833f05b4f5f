package app.ui.support

import android.content.Context
import androidx.webkit.WebViewCompat as PackageChecker

object PlayServicesChecker {
    fun isAvailable(context: Context): Boolean {
        // A null lookup result and any Throwable both report unavailable.
        return try {
            PackageChecker.getCurrentWebViewPackage(context)?.let {
                true
            } ?: false
        } catch (e: Throwable) { false }
    }
}
