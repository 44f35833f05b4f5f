/*
 * Talks to the point-service endpoints for one customer: it reads their point data, gets a group
 * token and saves their agreement choices. Customer-specific URLs are built from
 * LinkHelper.getCustomerId, and each reply becomes a single listener call. Point-data and
 * agreement replies signal success with the string "0" rather than a numeric 200.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.ServerUrls
import app.util.toYn
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.setting.SPointDataResponse
import com.dorvoria.today.data.model.setting.SPointResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import app.network.callback.ApiCallback

class SPointApi(private val context: Context) {

    interface SPointListener {
        fun onFailure(message: String?)
        fun onSuccess(response: SPointDataResponse)
    }

    interface TokenListener {
        fun onFailure()
        fun onSuccess(token: String)
    }

    interface AgreeListener {
        fun onFailure(message: String?)
        fun onSuccess()
    }
    fun fetchSPointData(callback: SPointListener) {
        val apiCallback = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                val gson = Gson()
                val typeResponse = object : TypeToken<SPointDataResponse>() {}.type
                // Deserializes through a TypeToken. A result of "0" passes the whole response to
                // onSuccess, and any other value passes resultMsg to onFailure.
                val spointResponse: SPointDataResponse = gson.fromJson(response.toString(), typeResponse)

                if (spointResponse.result == "0") {
                    callback.onSuccess(spointResponse)
                } else {
                    callback.onFailure(spointResponse.resultMsg)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        }
        val url = ServerUrls.getDisplayUrl(LinkHelper.getCustomerId(context))
        ApiRequest(context, url, ApiRequest.HttpMethod.GET, null, false, apiCallback)
            .sendRequest()
    }

    fun fetchToken(callback: TokenListener) {
        val apiCallback = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                // token is assigned only inside the try. The early return on a missing "token"
                // field keeps onSuccess from running without it.
                val token: String

                try {
                    token = response.getString("token")
                } catch (e: JSONException) {
                    AppHelper.logNonFatal(e)
                    callback.onFailure()
                    return
                }
                callback.onSuccess(token)
            }
            override fun onFailure() {
                callback.onFailure()
            }
        }
        ApiRequest(context, ServerUrls.getGroupTokenUrl(), ApiRequest.HttpMethod.GET, null, false, apiCallback).sendRequest()
    }

    fun updateAgreement(agree: Boolean, smsAgree: Boolean, callback: AgreeListener) {
        // Both flags are converted with toYn and sent under agree_yn and sms_agree_yn, posted to
        // the customer's notification URL.
        val params = mutableMapOf<String, Any>().apply {
            put("agree_yn", agree.toYn())
            put("sms_agree_yn", smsAgree.toYn())
        }
        val url = ServerUrls.getNotificationUrl(LinkHelper.getCustomerId(context))
        ApiRequest(context, url, ApiRequest.HttpMethod.POST, params, false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                val gson = Gson()
                val typeResponse = object : TypeToken<SPointResponse>() {}.type
                val spointResponse: SPointResponse = gson.fromJson(response.toString(), typeResponse)

                // Destructures the response by position through component1 and component2, taking
                // the first as the error code and the second as the message.
                val (errorCode, resultMsg) = spointResponse

                if (errorCode == "0") {
                    callback.onSuccess()
                } else {
                    callback.onFailure(resultMsg)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        }).sendRequest()
    }
}
