/*
 * Reports true only when a current WebView package is found; a null result or any thrown error
 * gives false.
 */
package app.ui.support

import android.content.Context
import androidx.webkit.WebViewCompat

object PlayServicesChecker {
    fun isAvailable(context: Context): Boolean {
        return try {
            WebViewCompat.getCurrentWebViewPackage(context)?.let {
                true
            } ?: false
        } catch (e: Throwable) { false }
    }
}
