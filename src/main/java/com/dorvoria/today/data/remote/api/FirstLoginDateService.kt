/*
 * Fetches the first login date with a GET request and returns the parsed FirstLoginDateResponse
 * through a success or failure callback.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import com.dorvoria.today.data.model.setting.FirstLoginDateResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.network.callback.ApiCallback
import app.network.ApiRequest
import org.json.JSONObject
import app.network.ServerUrls

/**
 * 최초 로그인 날짜를 조회하는 서비스.
 */
class FirstLoginDateService(private val context: Context) {

    interface FirstLoginDateCallback {
        fun onSuccess(response: FirstLoginDateResponse)
        fun onFailure(message: String?)
    }

    fun requestFirstLoginDate(callback: FirstLoginDateCallback) {

        val apiRequest = ApiRequest(context, ServerUrls.getFirstLoginDateUrl(), ApiRequest.HttpMethod.GET, null,
            false, object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    // Unlike in the FIDO services, parsing is not wrapped in try/catch, so a Gson
                    // error is not turned into onFailure here.
                    val firstLoginDateModel = Gson().fromJson<FirstLoginDateResponse>(
                        response.toString(), object : TypeToken<FirstLoginDateResponse?>() {}.type
                    )
                    // Only status 200 succeeds; a missing status or any other code passes the
                    // server message, which may be null, to onFailure.
                    if (firstLoginDateModel.status == null || firstLoginDateModel.status != 200) {
                        callback.onFailure(firstLoginDateModel.message)
                        return
                    }
                    callback.onSuccess(firstLoginDateModel)
                }

                override fun onFailure() {
                    // A failed request reports null as the message.
                    callback.onFailure(null)
                }
            })

        apiRequest.sendRequest()
    }
}
