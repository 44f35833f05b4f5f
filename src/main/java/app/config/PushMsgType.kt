package app.config

/** The push SDK's message types the popup shows: "T" plain text, "H" rich (HTML) message. */
enum class PushMsgType(val type: String) {
    Text("T"),
    Rich("H");

    companion object {
        fun fromType(type: String?): PushMsgType? = entries.firstOrNull { it.type == type }
    }
}
