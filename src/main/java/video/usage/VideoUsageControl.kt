/*
 * Keeps an atomic usage counter; resetDirectly zeroes it on the calling thread and logs the reset
 * through TreeLogger.
 */
package video.usage

import logging.TreeLogger
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

class VideoUsageControl(private val executor: Executor) {

    private val usageCount = AtomicInteger(0)

    fun resetDirectly() {
        usageCount.set(0)
        TreeLogger.i("$TAG: resetDirectly: mVideoUsage reset!")
    }

    companion object {
        private const val TAG = "VideoUsageControl"
    }
}
