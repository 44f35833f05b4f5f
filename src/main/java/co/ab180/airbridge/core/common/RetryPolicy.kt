/*
 * Keeps a count of consecutive failures in an atomic counter and turns it into an exponential
 * backoff delay. succeeded() resets the count, failed() adds one, and canRetry() compares the
 * count with maxRetries.
 */
package co.ab180.airbridge.core.common

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.pow

open class RetryPolicy(
    private val initialDelayMillis: Long = 0L,
    private val maxDelayMillis: Long = 0L,
    private val multiplier: Double = 2.0,
    private val maxRetries: Int = Int.MAX_VALUE
) {

    private val failureCount = AtomicInteger(0)

    fun succeeded() {
        failureCount.set(0)
    }

    fun failed() = failureCount.incrementAndGet()

    fun canRetry() = failureCount.get() < maxRetries

    fun getDelayInMillis(): Long {
        val failureCount = this.failureCount.get()
        if (failureCount <= 1) return 0

        // The first failure waits 0 ms. With initialDelayMillis 100 and multiplier 2, failure
        // counts 2, 3 and 4 give 100, 200 and 400 ms, capped at maxDelayMillis, which defaults to
        // 0.
        val power = multiplier.pow(failureCount - 2)
        val expectedDelay = (power * initialDelayMillis).toLong()
        return min(expectedDelay, maxDelayMillis)
    }

}
