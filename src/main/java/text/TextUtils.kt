package text

/** Null-safe text checks of the splash and the push popup. */
object TextUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /** The text without leading and trailing blanks; null gives "". */
    fun trim(text: String?): String = text?.trim() ?: ""
}
