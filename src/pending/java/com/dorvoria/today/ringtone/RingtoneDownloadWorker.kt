/*
 * Downloads a ringtone in the background through WorkManager and reports the outcome to a caller's
 * callback. enqueue puts the URL into the work input, schedules a one-time request and observes
 * its status while the lifecycle owner allows. doWork reads the URL back and hands it to
 * RingtoneDownloader.
 */
package com.dorvoria.today.ringtone

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import ringtone.RingtoneDownloader
import ringtone.RingtoneResultCallback
import logging.TreeLogger

class RingtoneDownloadWorker(
    private val appContext: Context, params: WorkerParameters
) : Worker(appContext, params) {

    companion object {
        fun enqueue(
            appContext: Context,
            lifecycleOwner: LifecycleOwner,
            ringtoneUrl: String,
            callback: RingtoneResultCallback
        ) {
            // The "ringtone_url" key must match the one doWork reads, or the job fails at once.
            val data = Data.Builder().putString("ringtone_url", ringtoneUrl).build()
            val request = OneTimeWorkRequest.Builder(RingtoneDownloadWorker::class.java)
                .setInputData(data).build()
            val workManager = WorkManager.getInstance(appContext)
            workManager.enqueue(request)
            try {
                // The observer runs on every status change, so notifyResult filters for final
                // states. If registering it throws, the exception is logged and the callback gets
                // false.
                workManager.getWorkInfoByIdLiveData(request.id).observe(lifecycleOwner) { workInfo: WorkInfo? ->
                    notifyResult(callback, workInfo!!)
                }
            } catch (e: Exception) {
                DeviceUtils.logException(e)
                callback.onResult(false)
            }
        }

        /**
         * Only SUCCEEDED and FAILED reach the callback. ENQUEUED, RUNNING, BLOCKED and CANCELLED
         * pass silently, so a cancelled job never calls back.
         */
        private fun notifyResult(callback: RingtoneResultCallback, workInfo: WorkInfo) {
            if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                TreeLogger.info("Ringtone, WorkManager job succeeded")
                callback.onResult(true)
            } else if (workInfo.state == WorkInfo.State.FAILED) {
                TreeLogger.info("Ringtone, WorkManager job failed")
                callback.onResult(false)
            }
        }
    }


    override fun doWork(): Result {
        // A missing URL fails the job without trying a download.
        val url = inputData.getString("ringtone_url") ?: return Result.failure()
        val result = RingtoneDownloader.instance(appContext).download(url)
        return if (result) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}
