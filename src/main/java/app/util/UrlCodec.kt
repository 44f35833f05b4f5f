/*
 * Base64 and UTF-8 URL encoding helpers; null or empty Base64 input gives an empty string.
 */
package app.util

import android.util.Base64
import java.net.URLDecoder
import java.net.URLEncoder

fun encodeBase64(src: String?): String {
    if (src.isNullOrEmpty()) return ""
    return Base64.encodeToString(src.toByteArray(), Base64.DEFAULT)
}

fun String.decodeUrl(): String {
    return URLDecoder.decode(this, "utf-8")
}

fun String.encodeUrl(): String {
    return URLEncoder.encode(this, "utf-8")
}
