/*
 * Posts a FidoRequest body to three FIDO endpoints and turns each FidoDataResponse into callback
 * results. Each method parses the reply with Gson and checks status and the data element. It then
 * serializes data back to a JSON string for the caller, and requestToken also pulls fidoToken and
 * fidoAuthYn out of it. Server error codes and parse exceptions are logged as non-fatal and
 * reported through onFailure, and a failed request gives onFailure(null).
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.fido.FidoDataResponse
import com.dorvoria.today.data.model.fido.FidoRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import exceptions.ApiErrorException
import app.network.callback.ApiCallback
import app.network.ApiRequest
import org.json.JSONObject
import app.network.ServerUrls

/**
 * FIDO 인증/등록 요청을 담당하는 서비스.
 */
class FidoRequestService(private val context: Context) {

    /**
     * onSuccess receives the whole data object as JSON plus the two fields taken from it; each
     * field defaults to an empty string.
     */
    interface FidoTokenCallback {
        fun onSuccess(data: String, fidoAuthYn: String, fidoToken: String)
        fun onFailure(message: String?)
    }

    /**
     * Only requestData calls onNoContent; requestStatus reports just onSuccess or onFailure.
     */
    interface FidoStatusCallback {
        fun onSuccess(data: String?)
        fun onFailure(message: String?)
        fun onNoContent()
    }

    /**
     * FIDO 인증 토큰을 요청합니다.
     */
    fun requestToken(param: FidoRequest, callback: FidoTokenCallback) {
        val apiRequest = ApiRequest(context, ServerUrls.getFidoAuthenticationUrl(), false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = Gson().fromJson(response.toString(), FidoDataResponse::class.java)
                    val status = data.status
                    val dataElement = data.data
                    // Status 200 alone is not enough: a missing data element takes the failure
                    // branch.
                    if (status == 200 && dataElement != null) {
                        // If data is an array or a primitive, the caller still gets success, with
                        // json "{}" and empty token and flag strings.
                        val dataObject: JsonObject? = if (dataElement.isJsonObject)
                            dataElement.asJsonObject else null
                        val json = dataObject?.let { Gson().toJson(it) } ?: "{}"
                        // A missing key gives an empty string. A value that is not a JSON
                        // primitive makes asString throw, and the catch below turns that into
                        // onFailure.
                        val fidoToken = dataObject?.get("fidoToken")?.asString ?: ""
                        val fidoAuthYn = dataObject?.get("fidoAuthYn")?.asString ?: ""
                        callback.onSuccess(json, fidoAuthYn, fidoToken)
                    } else {
                        AppHelper.logNonFatal(ApiErrorException(data.message ?: "(no error message)"))
                        callback.onFailure(data.message)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFailure(e.localizedMessage)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        })
        apiRequest.postObject(param)
    }

    /**
     * FIDO 데이터를 전송합니다. 204 응답은 내용 없음으로 처리합니다.
     */
    fun requestData(param: FidoRequest, callback: FidoStatusCallback) {
        val apiRequest = ApiRequest(context, ServerUrls.getFidoRequestUrl(), false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = Gson().fromJson(response.toString(), FidoDataResponse::class.java)
                    val status = data.status
                    val dataElement = data.data
                    // 204 is checked before data, so it counts as no content even when a data
                    // element is present.
                    if (status == 204) {
                        callback.onNoContent()
                    } else if (status == 200 && dataElement != null) {
                        // Unlike requestToken, any data element, object or not, is serialized as
                        // it is.
                        val json = Gson().toJson(dataElement)
                        callback.onSuccess(json ?: "{}")
                    } else {
                        AppHelper.logNonFatal(ApiErrorException(data.message ?: "(no error message)"))
                        callback.onFailure(data.message)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFailure(e.localizedMessage)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        })
        apiRequest.postObject(param)
    }

    /**
     * FIDO 등록 상태를 요청합니다.
     */
    fun requestStatus(param: FidoRequest, callback: FidoStatusCallback) {
        val apiRequest = ApiRequest(context, ServerUrls.getFidoRegistrationUrl(), false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = Gson().fromJson(response.toString(), FidoDataResponse::class.java)
                    val status = data.status
                    val dataElement = data.data
                    // There is no 204 case here, so a 204 reply falls into the failure branch and
                    // is logged.
                    if (status == 200 && dataElement != null) {
                        val json = Gson().toJson(dataElement)
                        callback.onSuccess(json ?: "{}")
                    } else {
                        AppHelper.logNonFatal(ApiErrorException(data.message ?: "(no error message)"))
                        callback.onFailure(data.message)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFailure(e.localizedMessage)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        })
        apiRequest.postObject(param)
    }
}
