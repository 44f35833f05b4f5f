package app.util

/** A flag as the server's "Y"/"N". */
fun Boolean.toYn() = if (this) "Y" else "N"
