/*
 * Provides a tag-based logger for Android: a Tree filters entries by priority, builds the text
 * from a format string, arguments and an optional stack trace, splits long text into footer-tagged
 * pages and writes each page with Log.println. The companion Forest is itself a Tree, but every
 * logging overload it overrides forwards to whatever Tree the AutoPlantTreeListener returns, by
 * default a fresh Tree tagged "AbTimber" at VERBOSE. Forest also keeps a keyed registry of planted
 * trees, written under a lock and mirrored into a volatile read-only snapshot for lock-free
 * lookups.
 */
package co.ab180.airbridge.core.common.log

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Collections.unmodifiableMap

@Suppress("unused")
class AbTimber private constructor() {

  init {
    // Thrown so the outer class can never be instantiated, even through reflection; all use goes
    // through the companion object, whose initialization does not run this block.
    throw AssertionError()
  }

  /**
   * Each public overload funnels into logMessage with a priority, an optional throwable and an
   * optional message; logLevel is the lowest priority let through, and subclasses can change
   * formatting, filtering or output through the protected open hooks.
   */
  @Suppress("unused")
  open class Tree(val tag: String, private var logLevel: Int = Log.VERBOSE) {

    private fun stackTraceToString(throwable: Throwable): String {
      val sw = StringWriter(256)
      // Auto-flush is off, so the explicit flush below is what puts the trace into sw before it is
      // read.
      val pw = PrintWriter(sw, false)
      throwable.printStackTrace(pw)
      pw.flush()

      return sw.toString()
    }

    /**
     * Splits at every newline, dropping the newline characters, then cuts each line into chunks of
     * at most maxLogLength characters; every page gets a footer with its 1-based number, the total
     * and a shared millisecond id. With the default 4000, a 9000-character message without
     * newlines yields pages of 4000, 4000 and 1000 characters tagged page=1/3 to 3/3, and a
     * message of exactly 4000 characters still gets a footer.
     */
    fun paginateLog(message: String, maxLogLength: Int = 4000): List<String> {
      val logId = System.currentTimeMillis()
      val result = mutableListOf<String>()
      if (message.length < maxLogLength) {
        // Short messages are returned as they are, without a page footer.
        result.add(message)
        return result
      } else {
        var index = 0
        while (index < message.length) {
          // With no newline ahead, the rest of the message counts as one line.
          val newlineIndex = message.indexOf('\n', startIndex = index).takeIf { it != -1 } ?: message.length
          do {
            // Cuts at the newline or after maxLogLength characters, whichever comes first; an
            // empty line therefore yields an empty page.
            val end = minOf(newlineIndex, index + maxLogLength)
            result.add(message.substring(index, end))
            if (end >= newlineIndex) {
              // Skips the newline itself; a trailing newline moves index to message.length and
              // ends the loop without an extra page.
              index = end + 1
              break
            }
            // The line is longer than maxLogLength, so the next chunk continues from the cut point
            // within the same line.
            index = end
          } while (true)
        }
      }

      // The total page count is only known after splitting, so footers are added in this second
      // pass.
      return result.mapIndexed { index: Int, string: String ->
        val footer = "log{page=${index + 1}/${result.size}, id=$logId}"
        "$string$footer"
      }
    }

    fun setLogLevel(logLevel: Int) {
      this.logLevel = logLevel
    }

    protected open fun formatMessage(message: String, args: Array<out Any?>): String {
      // Uses java String.format rules; a format specifier without a matching argument throws at
      // log time.
      return String.format(message, *args)
    }

    protected open fun isLoggable(priority: Int): Boolean {
      // Android priorities run from VERBOSE (2) to ASSERT (7), so the default threshold passes
      // every standard priority; after setLogLevel(Log.WARN) only WARN, ERROR and ASSERT pass.
      return priority >= logLevel
    }

    open fun d(message: String, vararg args: Any) {
      logMessage(Log.DEBUG, null, message, *args)
    }

    open fun e(message: String, vararg args: Any) {
      logMessage(Log.ERROR, null, message, *args)
    }

    open fun i(message: String, vararg args: Any) {
      logMessage(Log.INFO, null, message, *args)
    }

    open fun log(priority: Int, message: String, vararg args: Any) {
      logMessage(priority, null, message, *args)
    }

    open fun v(message: String, vararg args: Any) {
      logMessage(Log.VERBOSE, null, message, *args)
    }

    open fun w(message: String, vararg args: Any) {
      logMessage(Log.WARN, null, message, *args)
    }

    open fun wtf(message: String, vararg args: Any) {
      logMessage(Log.ASSERT, null, message, *args)
    }

    /**
     * Throwable-only overloads pass a null message, so logMessage writes the stack trace alone.
     */
    open fun d(t: Throwable) {
      logMessage(Log.DEBUG, t, null)
    }

    open fun e(t: Throwable) {
      logMessage(Log.ERROR, t, null)
    }

    open fun i(t: Throwable) {
      logMessage(Log.INFO, t, null)
    }

    open fun log(priority: Int, t: Throwable) {
      logMessage(priority, t, null)
    }

    open fun v(t: Throwable) {
      logMessage(Log.VERBOSE, t, null)
    }

    open fun w(t: Throwable) {
      logMessage(Log.WARN, t, null)
    }

    open fun wtf(t: Throwable) {
      logMessage(Log.ASSERT, t, null)
    }

    protected open fun printLog(priority: Int, tag: String?, msg: String, t: Throwable?) {
      // t is not used here because logMessage has already appended its stack trace to msg; each
      // page becomes a separate logcat entry with the same priority and tag.
      for (line in paginateLog(msg)) {
        Log.println(priority, tag, line)
      }
    }

    open fun d(t: Throwable, message: String, vararg args: Any) {
      logMessage(Log.DEBUG, t, message, *args)
    }

    open fun e(t: Throwable, message: String, vararg args: Any) {
      logMessage(Log.ERROR, t, message, *args)
    }

    open fun i(t: Throwable, message: String, vararg args: Any) {
      logMessage(Log.INFO, t, message, *args)
    }

    open fun log(priority: Int, t: Throwable, message: String, vararg args: Any) {
      logMessage(priority, t, message, *args)
    }

    open fun v(t: Throwable, message: String, vararg args: Any) {
      logMessage(Log.VERBOSE, t, message, *args)
    }

    open fun w(t: Throwable, message: String, vararg args: Any) {
      logMessage(Log.WARN, t, message, *args)
    }

    open fun wtf(t: Throwable, message: String, vararg args: Any) {
      logMessage(Log.ASSERT, t, message, *args)
    }

    private fun logMessage(
      priority: Int,
      t: Throwable?,
      message: String?,
      vararg args: Any
    ) {
      // Filtering happens before any formatting, so suppressed calls do no string work.
      if (isLoggable(priority).not()) return

      val result: String = when {
        message != null && message.isEmpty().not() -> {
          (if (args.isEmpty().not()) formatMessage(message, args) else message).let {
            if (t != null) "$it\n${stackTraceToString(t)}"
            else it
          }
        }

        // A null or empty message with no throwable logs nothing.
        t == null -> return
        else -> stackTraceToString(t)
      }
      printLog(priority, tag, result, t)
    }
  }

  companion object Forest : Tree("AbTimber") {
    /**
     * Consulted on every Forest logging call; the default builds a new VERBOSE Tree each time, so
     * Forest's own logLevel does not filter these calls.
     */
    private var autoPlantTreeListener: AutoPlantTreeListener = object : AutoPlantTreeListener {
      override fun plantTree() = Tree(Forest.tag)
    }

    /**
     * Registry of planted trees by key, touched only inside synchronized(trees); every change is
     * followed by a new treeSnapshot.
     */
    private val trees = HashMap<String, Tree>()

    /**
     * Read-only copy of [trees], replaced whenever a tree is planted or uprooted.
     */
    @Volatile
    private var treeSnapshot: Map<String, Tree> = mapOf()

    override fun printLog(priority: Int, tag: String?, msg: String, t: Throwable?) {
      // Every public logging overload of Forest is overridden to delegate, so Forest's inherited
      // logMessage is not reached from them; reaching it would throw.
      throw AssertionError()
    }

    /** Log a debug message with optional format args. */
    @JvmStatic
    override fun d(message: String, vararg args: Any) {
      // The listener is asked for a tree on each call, so a listener swap applies from the next
      // call.
      autoPlantTreeListener.plantTree().d(message, *args)
    }

    /** Log an error message with optional format args. */
    @JvmStatic
    override fun e(message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().e(message, *args)
    }

    @JvmStatic
    fun forest(): Map<String, Tree> = synchronized(trees) { unmodifiableMap(trees.toMap()) }

    @JvmStatic
    fun getTree(key: String): Tree = treeSnapshot[key] ?: this

    /** Log an info message with optional format args. */
    @JvmStatic
    override fun i(message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().i(message, *args)
    }

    /** Log at `priority` a message with optional format args. */
    @JvmStatic
    override fun log(priority: Int, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().log(priority, message, *args)
    }

    @JvmStatic
    fun plant(key: String, tree: Tree) {
      require(tree !== Forest) { "Cannot plant AbTimber into itself." }
      synchronized(trees) {
        // A key already present keeps its first tree; the new one is ignored without error.
        if (trees.containsKey(key).not()) {
          trees[key] = tree
          treeSnapshot = trees.toMap()
        }
      }
    }

    @JvmStatic
    fun setAutoPlantTreeListener(listener: AutoPlantTreeListener) {
      autoPlantTreeListener = listener
    }

    @JvmStatic
    fun treeCount(): Int {
      // Reads the snapshot, so it needs no lock and reflects the last completed plant or uproot.
      return treeSnapshot.size
    }

    @JvmStatic
    fun uproot(key: String) {
      synchronized(trees) {
        val removed = trees.remove(key)
        // A missing key changes nothing and throws IllegalArgumentException before the snapshot is
        // reassigned.
        require(removed != null) { "Cannot uproot tree which is not planted: key={$key}" }
        treeSnapshot = trees.toMap()
      }
    }

    @JvmStatic
    fun uprootAll() {
      synchronized(trees) {
        trees.clear()
        treeSnapshot = mapOf()
      }
    }

    /** Log a verbose message with optional format args. */
    @JvmStatic
    override fun v(message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().v(message, *args)
    }

    /** Log a warning message with optional format args. */
    @JvmStatic
    override fun w(message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().w(message, *args)
    }

    /** Log an assert message with optional format args. */
    @JvmStatic
    override fun wtf(message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().wtf(message, *args)
    }

    @JvmStatic
    override fun d(t: Throwable) {
      // The delegate logs the stack trace alone.
      autoPlantTreeListener.plantTree().d(t)
    }

    @JvmStatic
    override fun e(t: Throwable) {
      autoPlantTreeListener.plantTree().e(t)
    }

    @JvmStatic
    override fun i(t: Throwable) {
      autoPlantTreeListener.plantTree().i(t)
    }

    @JvmStatic
    override fun log(priority: Int, t: Throwable) {
      autoPlantTreeListener.plantTree().log(priority, t)
    }

    @JvmStatic
    override fun v(t: Throwable) {
      autoPlantTreeListener.plantTree().v(t)
    }

    @JvmStatic
    override fun w(t: Throwable) {
      autoPlantTreeListener.plantTree().w(t)
    }

    @JvmStatic
    override fun wtf(t: Throwable) {
      autoPlantTreeListener.plantTree().wtf(t)
    }

    @JvmStatic
    override fun d(t: Throwable, message: String, vararg args: Any) {
      // The delegate appends the stack trace on a new line after the formatted message.
      autoPlantTreeListener.plantTree().d(t, message, *args)
    }

    @JvmStatic
    override fun e(t: Throwable, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().e(t, message, *args)
    }

    @JvmStatic
    override fun i(t: Throwable, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().i(t, message, *args)
    }

    @JvmStatic
    override fun log(priority: Int, t: Throwable, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().log(priority, t, message, *args)
    }

    @JvmStatic
    override fun v(t: Throwable, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().v(t, message, *args)
    }

    @JvmStatic
    override fun w(t: Throwable, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().w(t, message, *args)
    }

    @JvmStatic
    override fun wtf(t: Throwable, message: String, vararg args: Any) {
      autoPlantTreeListener.plantTree().wtf(t, message, *args)
    }
  }

  interface AutoPlantTreeListener {
    /**
     * Called on every Forest logging call; the returned tree does the priority filtering and the
     * writing.
     */
    fun plantTree(): Tree
  }
}
