/*
 * Uploads a file through ApiRequest.uploadFile while a ProgressDialog shows progress, then hands
 * the server's fileName back through DownloadCallback. A local cancelled flag, set by the dialog's
 * task, is shared with the request callbacks. After a cancel, the listener therefore hears only
 * the single onFailure from onDownloadCancelled.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.dialog.ProgressDialog
import app.network.callback.ApiCallback
import app.network.ApiRequest
import org.json.JSONObject
import app.network.ServerUrls
import java.io.File

/**
 * 파일 전송을 담당하는 서비스.
 */
class FileDownloader {

    interface DownloadCallback {
        fun onSuccess(fileName: String)
        fun onFailure()
    }

    fun interface ProgressCallback {
        fun onProgress(progress: Int)
    }

    /**
     * 파일을 서버에 업로드하고 응답의 파일명을 전달합니다.
     *
     * @param fieldName 서버에 전송할 필드명
     */
    fun downloadFile(context: Context, file: File?, fieldName: String?, listener: DownloadCallback) {
        var cancelled = false
        val progressDialog = ProgressDialog(context)
            .setTask { cancelled = true; onDownloadCancelled(listener) }
        progressDialog.show()

        val apiRequest = ApiRequest(context, ServerUrls.getCommonFilesUrl(),
            ApiRequest.HttpMethod.POST, null, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                progressDialog.dismiss()
                // The dialog is dismissed before the cancel check, so it closes even for a
                // cancelled upload.
                if (cancelled) return
                try {
                    // A reply without a string fileName throws and is reported as onFailure.
                    val fileName = response.getString("fileName")
                    listener.onSuccess(fileName)
                } catch (e: Exception) {
                    listener.onFailure()
                }
            }

            override fun onFailure() {
                if (!cancelled) listener.onFailure()
                // Here the dialog is dismissed after the listener runs, the reverse of the order
                // in onSuccess.
                progressDialog.dismiss()
            }
        })
        apiRequest.uploadFile(file, fieldName, ProgressCallback { progress ->
            onDownloadProgress(progressDialog, progress)
        })
    }

    companion object {
        private fun onDownloadCancelled(listener: DownloadCallback) {
            listener.onFailure()
        }

        private fun onDownloadProgress(progressDialog: ProgressDialog, progress: Int) {
            progressDialog.updateProgress(progress)
        }
    }
}
