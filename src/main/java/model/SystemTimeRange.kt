package model

import java.util.Date

/** The server's service-limit window (maintenance) that contains now, if any: start, end, and whether one was found. */
class SystemTimeRange(private val start: Date?, private val end: Date?, val isValid: Boolean) {
    fun start(): Date? = start
    fun end(): Date? = end

    /** True while now lies in the window. */
    fun isInLimitTime(): Boolean {
        val now = Date()
        return isValid && start != null && end != null && start.before(now) && end.after(now)
    }
}
