package startup

import android.content.Context
import android.os.SystemClock
import logging.TreeLogger

/**
 * Startup trace of the splash: setUp names the screen and marks the time, start logs how long the
 * process took to reach it.
 */
object StartupHelper {
    private var label: String? = null
    private var setUpAt = 0L

    fun setUp(context: Context, label: String) {
        this.label = label
        setUpAt = SystemClock.elapsedRealtime()
        TreeLogger.debug("startup setUp: $label (${context.packageName})")
    }

    fun start(context: Context) {
        val sinceProcessStart = setUpAt - android.os.Process.getStartElapsedRealtime()
        TreeLogger.info("startup ${label ?: context.packageName}: ${sinceProcessStart} ms after process start")
    }
}
