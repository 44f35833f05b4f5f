/*
 * Lenient JSON readers that return a default, an empty array or null instead of throwing, plus a
 * parser for URL-encoded JSON.
 */
package app.util

import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.optIntValue(key: String, default: Int): Int {
    if (!has(key)) {
        return default
    }
    val any = opt(key) ?: return default
    if (any is Int) {
        return any
    }
    if (any is Long) {
        return any.toInt()
    }
    // Fractions truncate toward zero, so 3.9 gives 3 and -3.9 gives -3.
    if (any is Double) {
        return any.toInt()
    }
    if (any is Float) {
        return any.toInt()
    }
    // Only whole-number text parses: "42" gives 42, while "4.2" gives the default.
    if (any is String) {
        return any.toIntOrNull() ?: default
    }
    return default
}

fun JSONObject.optJsonArray(key: String) = if (!has(key) || isNull(key)) JSONArray() else optJSONArray(key) ?: JSONArray()

fun JSONObject.optJsonObject(key: String): JSONObject? = if (!has(key) || isNull(key)) null else optJSONObject(key)

fun JSONObject.optStringValue(key: String, default: String = ""): String {
    if (!has(key)) {
        return default
    }
    val v = opt(key) ?: return default
    // Blank strings yield the default.
    return when (v) {
        is String -> v.takeIf { !it.isBlank() } ?: default
        is Number, is Boolean -> v.toString()
        else -> v.toString()
    }
}

fun String?.parseUrlEncodedJson(): JSONObject = if (!isNullOrBlank()) {
    // A failed decode falls back to the raw text, and a failed parse falls back to an empty
    // object, so this never throws.
    runCatching { URLDecoder.decode(this, Charsets.UTF_8.name()) }
        .getOrDefault(this)
        .let { decoded -> runCatching { JSONObject(decoded) }.getOrDefault(JSONObject()) }
       }
    else JSONObject()
