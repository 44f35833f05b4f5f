package app.fido

/** What a FIDO check hands back to the page: the first flag (terms agreed, Y/N) and the second (authenticated, Y/N). */
class FidoResult(private val first: String, private val second: String) {
    fun token(): String = first
    fun hash(): String = second
}
