/*
 * Checks a device's FIDO terms and agreement state with a GET request and sends two POST calls,
 * one for a change notice and one for settings. requestAuth sorts the parsed FidoAuthResponse into
 * one of the FidoAuthCallback outcomes. The POST methods share sendRequest and report only success
 * or failure. All results, including network and parse failures, reach the caller through
 * callbacks rather than return values or exceptions.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.fido.FidoAuthRequest
import com.dorvoria.today.data.model.fido.FidoAuthResponse
import com.dorvoria.today.data.model.fido.FidoChangedRequest
import com.dorvoria.today.data.model.fido.FidoResponse
import com.google.gson.Gson
import exceptions.ApiErrorException
import app.network.callback.ApiCallback
import app.network.ApiRequest
import org.json.JSONObject
import app.ads.AccountManager
import app.network.ServerUrls

/**
 * FIDO 인증 약관/상태 확인을 담당하는 서비스.
 */
class FidoAuthService(private val context: Context) {

    /**
     * Each requestAuth call invokes only one of these methods; onFailure gets null when the
     * request itself fails, and otherwise the server or exception message.
     */
    interface FidoAuthCallback {
        fun onSuccess()
        fun onFailure(message: String?)
        fun onTermsAgreed()

        fun onChangeRequired(message: String?)
        fun onExpired(message: String?)
        fun onTermsMissing(message: String?)
    }

    interface FidoResultCallback {
        fun onSuccess()
        fun onFailure(message: String?)
    }

    /**
     * FIDO 약관/상태를 확인합니다.
     */
    fun requestAuth(param: FidoAuthRequest, callback: FidoAuthCallback) {
        val queryParams = mapOf(
            "deviceId" to param.deviceId,
            "service" to param.service
        )

        val apiRequest = ApiRequest(context, ServerUrls.getFidoTermsUrl(), ApiRequest.HttpMethod.GET, queryParams, false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = Gson().fromJson(response.toString(), FidoAuthResponse::class.java)
                    val resultCode = data.resultCode
                    val payload = data.data
                    // A 200 code without a data object still takes the failure branch and is
                    // logged.
                    if (resultCode == 200 && payload != null) {
                        val terms = payload.fidoTerms
                        val agreement = payload.fidoAgreement
                        // The checks run in this order and the first match wins. For example,
                        // checkYn Y with agreeYn N and changeFido Y gives onChangeRequired. A null
                        // fidoTerms fails every check and ends in onSuccess.
                        if (terms?.checkYn == "Y" && agreement?.agreeYn == "Y") {
                            callback.onTermsAgreed()
                        } else if (payload.fidoTerms?.changeFido == "Y") {
                            // The outcomes below pass the top-level resultMsg, not fidoTerms.msg.
                            callback.onChangeRequired(data.resultMsg)
                        } else if (payload.fidoTerms?.expYn == "Y") {
                            callback.onExpired(data.resultMsg)
                        } else if (payload.fidoTerms?.checkYn == "N" && payload.fidoTerms?.msg != null) {
                            callback.onTermsMissing(data.resultMsg)
                        } else {
                            callback.onSuccess()
                        }
                    } else {
                        AppHelper.logNonFatal(ApiErrorException(data.resultMsg ?: "(no error message)"))
                        callback.onFailure(data.resultMsg)
                    }
                } catch (e: Exception) {
                    // A body Gson cannot map is logged and reported as failure with the exception
                    // text.
                    AppHelper.logNonFatal(e)
                    callback.onFailure(e.localizedMessage)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        })
        apiRequest.sendRequest()
    }

    /**
     * FIDO 변경 알림을 요청합니다. 이미 전송된 경우에는 요청하지 않습니다.
     */
    fun requestChangedNotice(param: FidoChangedRequest, callback: FidoResultCallback) {
        val accountManager = AccountManager.getInstance(context)
        // With a default of false, a device with no stored flag sends the notice; nothing in this
        // class sets the flag.
        val isAlreadySent = accountManager.getBooleanOr("pk_already_sent_device_bio_info_changed", false)
        // When the flag is true, neither the request nor any callback happens, so the caller gets
        // no reply.
        if (!isAlreadySent) {
            sendRequest(ServerUrls.getFidoSubstitutionUrl(), param, callback)
        }
    }

    /**
     * FIDO 설정 요청 (빈 바디).
     */
    fun requestSettings(callback: FidoResultCallback) {
        // The empty map is posted as an empty body.
        sendRequest(ServerUrls.getFidoAgreementApiUrl(), HashMap<String, Any>(), callback)
    }

    /**
     * Only resultCode 200 means success; any other code is logged with resultMsg, or a placeholder
     * if that is null, before onFailure.
     */
    private fun sendRequest(url: String, param: Any, callback: FidoResultCallback) {
        val apiRequest = ApiRequest(context, url, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val data = Gson().fromJson(response.toString(), FidoResponse::class.java)
                    if (data.resultCode == 200) {
                        callback.onSuccess()
                    } else {
                        AppHelper.logNonFatal(ApiErrorException(data.resultMsg ?: "(no error message)"))
                        callback.onFailure(data.resultMsg)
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
