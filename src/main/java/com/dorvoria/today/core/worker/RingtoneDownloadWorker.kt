/*
 * Enqueues a one-time WorkManager job keyed by a ringtone URL and reports its outcome to a
 * DownloadCallback. startDownload puts the URL into the input data, enqueues the request, then
 * observes the job's WorkInfo on the given lifecycle. onWorkStateChanged maps SUCCEEDED to true
 * and FAILED to false. doWork itself only asks RingtoneCache whether that URL is already cached.
 */
package com.dorvoria.today.core.worker

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorvoria.today.core.util.AppHelper
import listener.DownloadCallback
import logging.logInfo
import app.ads.RingtoneCache

class RingtoneDownloadWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    private val context: Context = appContext

    override fun doWork(): Result {
        // A missing "ringtone_url" fails the job, which the observer reports as false.
        val ringtoneUrl = inputData.getString("ringtone_url") ?: return Result.failure()

        if (RingtoneCache.getInstance(this.context).isCached(ringtoneUrl)) {
            return Result.success()
        }

        return Result.failure()
    }

    companion object Companion {
        fun startDownload(
            appContext: Context,
            lifecycleOwner: LifecycleOwner,
            ringtoneUrl: String,
            callback: DownloadCallback
        ) {
            val inputData = Data.Builder().putString("ringtone_url", ringtoneUrl).build()
            val workRequest = OneTimeWorkRequest.Builder(RingtoneDownloadWorker::class.java)
                .setInputData(inputData)
                .build()

            val workManager = WorkManager.getInstance(appContext)
            workManager.enqueue(workRequest)

            try {
                // LiveData.observe throws if called off the main thread. The catch then reports
                // false, although the enqueued job still runs.
                workManager
                    .getWorkInfoByIdLiveData(workRequest.id)
                    .observe(lifecycleOwner) { work ->
                        onWorkStateChanged(callback, work)
                    }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
                callback.onResult(false)
            }
        }

        private fun onWorkStateChanged(callback: DownloadCallback, work: WorkInfo) {
            // ENQUEUED, RUNNING, BLOCKED and CANCELLED produce no callback, so only the two
            // terminal outcomes reach the caller.
            if (work.state == WorkInfo.State.SUCCEEDED) {
                logInfo("Ringtone, WorkManager job succeeded")
                callback.onResult(true)
            } else if (work.state == WorkInfo.State.FAILED) {
                logInfo("Ringtone, WorkManager job failed")
                callback.onResult(false)
            }
        }
    }
}
