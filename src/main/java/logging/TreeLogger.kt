/*
 * Fans each message out to every planted LogTreeBase, and each tree filters by its own level. The
 * many methods are aliases that differ only in priority or in a "request: " or "response: "
 * prefix. Call init before plant, since init removes every tree planted so far.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/** The app's logger: hands each line to the trees planted (EmartApp plants one). */
object TreeLogger {
    /**
     * A copy-on-write list lets logging threads iterate over a snapshot while plant or init change
     * it.
     */
    private val trees = CopyOnWriteArrayList<LogTreeBase>()

    fun init() {
        trees.clear()
    }

    fun plant(tree: LogTreeBase) {
        trees.add(tree)
    }

    private fun write(priority: Int, message: String?, t: Throwable? = null) {
        // A null message is logged as the text "null", and with no tree planted nothing is
        // written.
        for (tree in trees) tree.log(priority, message ?: "null", t)
    }

    fun verbose(msg: String?) = write(Log.VERBOSE, msg)
    fun trace(msg: String?) = write(Log.VERBOSE, msg)
    fun debug(msg: String?) = write(Log.DEBUG, msg)
    fun d(msg: String?) = write(Log.DEBUG, msg)
    fun log(msg: String?) = write(Log.DEBUG, msg)
    fun print(msg: String?) = write(Log.DEBUG, msg)
    fun json(msg: String?) = write(Log.DEBUG, msg)
    fun request(msg: String?) = write(Log.DEBUG, "request: $msg")
    fun response(msg: String?) = write(Log.DEBUG, "response: $msg")
    fun info(msg: String?) = write(Log.INFO, msg)
    fun i(msg: String?) = write(Log.INFO, msg)
    fun warn(msg: String?) = write(Log.WARN, msg)
    fun error(msg: String?) = write(Log.ERROR, msg)
    fun logError(msg: String?) = write(Log.ERROR, msg)
    /**
     * The throwable goes to each tree, which appends its stack trace to the message.
     */
    fun error(t: Throwable?, msg: String?) = write(Log.ERROR, msg, t)
    fun e(t: Throwable?, msg: String?) = write(Log.ERROR, msg, t)
    fun exception(t: Throwable?, msg: String?) = write(Log.ERROR, msg, t)
}

fun logDebug(msg: String?) = TreeLogger.debug(msg)
fun logInfo(msg: String?) = TreeLogger.info(msg)
