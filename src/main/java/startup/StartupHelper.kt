package startup

import android.content.Context
import android.os.SystemClock
import logging.Logger2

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
        Logger2.debug("startup setUp: $label (${context.packageName})")
    }

    fun start(context: Context) {
        val sinceProcessStart = setUpAt - android.os.Process.getStartElapsedRealtime()
        Logger2.info("startup ${label ?: context.packageName}: ${sinceProcessStart} ms after process start")
    }
}
