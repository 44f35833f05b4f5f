package text

import org.apache.commons.lang3.StringEscapeUtils

/** Undoes the JSON string escapes (\" \\ \n \uXXXX ...) of a body the server sent as a quoted JSON string. */
object StringUnescaper {
    @Suppress("DEPRECATION")
    fun unescape(text: String): String = StringEscapeUtils.unescapeJson(text)
}
