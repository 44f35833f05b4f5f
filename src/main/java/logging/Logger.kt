package logging

/** The app's short-named logger; writes through Logger2's trees. */
object Logger {
    fun d(msg: String?) = Logger2.debug(msg)
    fun d(tag: String?, msg: String?) = Logger2.debug("$tag: $msg")
    fun v(tag: String?, msg: String?) = Logger2.verbose("$tag: $msg")
    fun debug(msg: String?) = Logger2.debug(msg)
    fun debug(tag: String?, msg: String?) = Logger2.debug("$tag: $msg")
    fun log(msg: String?) = Logger2.log(msg)
    fun i(msg: String?) = Logger2.info(msg)
    fun info(msg: String?) = Logger2.info(msg)
    fun info(tag: String?, msg: String?) = Logger2.info("$tag: $msg")
    fun logInfo(msg: String?) = Logger2.info(msg)
    fun e(msg: String?) = Logger2.error(msg)
    fun error(msg: String?) = Logger2.error(msg)
    fun error(tag: String?, msg: String?) = Logger2.error("$tag: $msg")
    fun logError(msg: String?) = Logger2.error(msg)
}
