/*
 * Runs submitted suspend blocks one at a time, in the order they were submitted. launch wraps each
 * block with a new job, places it in an unbounded channel and returns that job at once. A single
 * processor coroutine, started from init, drains the channel. For each item it runs the block as a
 * child of the item's job, waits for it to finish, then completes the job. dealloc closes the
 * channel, so the loop ends after the queued items are drained, and later submissions get a job
 * that is already cancelled.
 */
package co.ab180.airbridge.core.common.coroutine

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class SerialCoroutineWorker(
    debugTag: String,
    parentScope: CoroutineScope? = null,
) : CoroutineWorker(debugTag, parentScope) {

    private data class WorkItem(
        val block: suspend CoroutineScope.() -> Unit,
        val job: CompletableJob,
    )

    private val workQueue = Channel<WorkItem>(Channel.UNLIMITED)
    private var processorJob: Job? = null

    init {
        startProcessorJob()
    }

    private fun startProcessorJob() {
        processorJob = getScope().launch {
            Log.d("SerialCoroutineWorker", "processorJob loop start")
            for (workItem in workQueue) {
                Log.d("SerialCoroutineWorker", " - workQueue run")
                // A job cancelled while still waiting in the queue is skipped, so its block never
                // runs.
                if (workItem.job.isCancelled) continue

                // Making the item's job the parent lets a caller cancel the running block through
                // the job returned by launch.
                val childJob = launch(workItem.job) {
                    try {
                        workItem.block(this)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        Log.e("SerialCoroutineWorker", " - work item failed", e)
                    }
                }
                try {
                    childJob.join()
                } catch (e: Throwable) {
                    // A failing item must not stop the queue
                }
                workItem.job.complete()
            }
            Log.d("SerialCoroutineWorker", "processorJob loop end")
        }
    }

    override fun dealloc() {
        workQueue.close()
        super.dealloc()
    }

    override fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // The parent is the worker scope's job, so cancelling that scope also cancels queued and
        // running items.
        val job = Job(getScope().coroutineContext[Job])
        val workItem = WorkItem(block = block, job = job)

        val result = workQueue.trySend(workItem)

        if (result.isFailure) {
            job.cancel(CancellationException("Worker is shutting down."))
        }

        return job
    }
}
