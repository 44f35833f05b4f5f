/*
 * Reads and saves per-category notification agreements, both against the category-agreements URL,
 * with setEa0Enabled(true) applied before sending. The read uses a GET and passes the parsed
 * categoryAgreements list, which may be null, to the listener. The save posts a ServicePushRequest
 * object. In both cases a Gson-parsed status of 200 means success, and other statuses are logged
 * as non-fatal errors with the server message. Every failure path here passes null as errorCode,
 * so listeners get no code to branch on.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.setting.ServicePushRequest
import com.dorvoria.today.data.model.setting.ServicePushResponse
import com.dorvoria.today.data.model.setting.ServicePushSaveResponse
import com.google.gson.Gson
import org.json.JSONObject
import app.network.callback.ApiCallback
import exceptions.ApiErrorException

class ServicePushApi(private val context: Context) {
    interface ServicePushListListener {
        fun onFailure(errorCode: String?)
        /**
         * The list is untyped, so callers must cast its elements themselves.
         */
        fun onSuccess(categoryAgreements: List<*>?)
    }

    interface ServicePushSaveListener {
        fun onFailure(errorCode: String?)
        fun onSuccess()
    }

    fun fetchServicePushList(callback: ServicePushListListener) {
        ApiRequest(
            context,
            ServerUrls.getCategoryAgreementsUrl(),
            ApiRequest.HttpMethod.GET,
            null,
            false,
            object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val resp = Gson().fromJson(response.toString(), ServicePushResponse::class.java)
                        if (resp.status == 200) {
                            // Missing data or a missing list still counts as success and delivers
                            // null.
                            callback.onSuccess(resp.data?.categoryAgreements)
                        } else {
                            AppHelper.logNonFatal(ApiErrorException(resp.message ?: "(no error message)"))
                            callback.onFailure(null)
                        }
                    } catch (e: Exception) {
                        AppHelper.logNonFatal(e)
                        callback.onFailure(null)
                    }
                }

                override fun onFailure() {
                    callback.onFailure(null)
                }
            }
        )
            .setEa0Enabled(true)
            .sendRequest()
    }

    fun saveServicePush(
        request: ServicePushRequest,
        callback: ServicePushSaveListener
    ) {
        // This constructor takes no method or params; the request object is supplied through
        // postObject after setEa0Enabled.
        ApiRequest(
            context,
            ServerUrls.getCategoryAgreementsUrl(),
            false,
            object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val resp = Gson().fromJson(response.toString(), ServicePushSaveResponse::class.java)
                        if (resp.status == 200) {
                            callback.onSuccess()
                        } else {
                            AppHelper.logNonFatal(ApiErrorException(resp.message ?: "(no error message)"))
                            callback.onFailure(null)
                        }
                    } catch (e: Exception) {
                        AppHelper.logNonFatal(e)
                        callback.onFailure(null)
                    }
                }

                override fun onFailure() {
                    callback.onFailure(null)
                }
            }
        )
            .setEa0Enabled(true)
            .postObject(request)
    }
}
