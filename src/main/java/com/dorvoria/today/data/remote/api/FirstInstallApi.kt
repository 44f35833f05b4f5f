/*
 * Sends a first-install request to the FIDO install URL and reduces the server reply to a plain
 * success or failure on a FirstInstallListener. ApiRequest posts the request object, and
 * FirstInstallCallback parses the returned JSON into FidoResponse to decide which listener method
 * runs.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.fido.AppFirstInstallYnRequest
import com.dorvoria.today.data.model.fido.FidoResponse
import com.google.gson.Gson
import org.json.JSONObject
import app.network.callback.ApiCallback
import callbacks.FirstInstallListener
import exceptions.ApiErrorException

class FirstInstallApi(private val context: Context) {
    fun requestFirstInstall(appFirstInstallYnRequest: AppFirstInstallYnRequest, callback: FirstInstallListener) {
        val apiUrl = ServerUrls.fidoInstallUrl
        ApiRequest(context, apiUrl, false, FirstInstallCallback(callback)).postObject(appFirstInstallYnRequest)
    }

    private class FirstInstallCallback(private val callback: FirstInstallListener): ApiCallback {
        override fun onFailure() { callback.onFailure() }
        override fun onSuccess(response: JSONObject) {
            try {
                val fidoResponse = Gson().fromJson(response.toString(), FidoResponse::class.java)
                // A resultCode other than 200 is logged as a non-fatal error with resultMsg, or a
                // placeholder text when that is null, and then reported as failure. Any exception,
                // from parsing or from the listener's own onSuccess, also ends in onFailure.
                if (fidoResponse.resultCode == 200) {
                    callback.onSuccess()
                } else {
                    AppHelper.logNonFatal(ApiErrorException(fidoResponse.resultMsg ?: "(no error message)"))
                    callback.onFailure()
                }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
                callback.onFailure()
            }
        }
    }
}
