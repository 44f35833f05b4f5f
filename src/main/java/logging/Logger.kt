/*
 * Every method forwards straight to TreeLogger at a fixed priority: d and debug at DEBUG, v at
 * VERBOSE, i, info and logInfo at INFO, and e, error and logError at ERROR.
 */
package logging

/** The app's short-named logger; writes through TreeLogger's trees. */
object Logger {
    fun d(msg: String?) = TreeLogger.debug(msg)
    /**
     * The tag is folded into the message as "tag: msg" because trees log under their settings' own
     * tag; a null tag gives "null: msg".
     */
    fun d(tag: String?, msg: String?) = TreeLogger.debug("$tag: $msg")
    fun v(tag: String?, msg: String?) = TreeLogger.verbose("$tag: $msg")
    fun debug(msg: String?) = TreeLogger.debug(msg)
    fun debug(tag: String?, msg: String?) = TreeLogger.debug("$tag: $msg")
    fun log(msg: String?) = TreeLogger.log(msg)
    fun i(msg: String?) = TreeLogger.info(msg)
    fun info(msg: String?) = TreeLogger.info(msg)
    fun info(tag: String?, msg: String?) = TreeLogger.info("$tag: $msg")
    fun logInfo(msg: String?) = TreeLogger.info(msg)
    fun e(msg: String?) = TreeLogger.error(msg)
    fun error(msg: String?) = TreeLogger.error(msg)
    fun error(tag: String?, msg: String?) = TreeLogger.error("$tag: $msg")
    fun logError(msg: String?) = TreeLogger.error(msg)
}
