package web

import android.net.Uri

/** Page events of a BaseWebView: loading start/end, title, and `emart-today://` links no scheme listener takes. */
interface WebEventListener {
    fun onPageStarted() {}
    fun onPageFinished() {}
    fun onTitleChanged(value: String?) {}
    fun onCustomUrl(url: String?, uri: Uri?) {}
}
