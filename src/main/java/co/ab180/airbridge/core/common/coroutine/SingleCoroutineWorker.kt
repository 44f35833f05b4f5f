/*
 * Keeps at most one launched block active at a time. While one runs, launch returns its job and
 * drops the new block. cancel and dealloc cancel the job and forget it.
 */
package co.ab180.airbridge.core.common.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class SingleCoroutineWorker(
    debugTag: String,
    parentScope: CoroutineScope? = null,
) : CoroutineWorker(debugTag, parentScope) {

    private var job: Job? = null

    fun isJobActive() = job?.isActive == true

    fun cancel() {
        job?.cancel()
        job = null
    }

    override fun dealloc() {
        cancel()
        super.dealloc()
    }

    override fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        if (isJobActive()) {
            return job!!
        }

        job = super.launch(block)
        return job!!
    }
}
