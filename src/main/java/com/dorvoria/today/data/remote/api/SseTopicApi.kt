/*
 * Posts an SSE topic request built from the service label, the action and the message key, with
 * the SSE token set on the request. The reply is parsed into SseTopicResponse and mapped onto
 * SseTopicCallback. That callback may be null, in which case every result is dropped.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.config.VillageType
import app.network.ApiRequest
import app.network.ServerUrls
import app.util.decodeUrl
import com.dorvoria.today.data.model.sse.SseTopicRequest
import com.dorvoria.today.data.model.sse.SseTopicResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import app.network.callback.ApiCallback
import logging.TreeLogger

class SseTopicApi(private val context: Context) {

    fun subscribeTopic(service: VillageType, messageKey: String, sseToken: String, action: String, callback: SseTopicCallback?) {
        val apiUrl = ServerUrls.sseTopicUrl
        TreeLogger.log("messageKey.decodeUrl() : ${messageKey.decodeUrl()}")
        // The message key is sent twice, once URL-decoded and once exactly as received.
        val request = SseTopicRequest(service.label, action, messageKey.decodeUrl(), messageKey)
        ApiRequest(context, apiUrl, ApiRequest.HttpMethod.POST, false, SseTopicSubscribeCallback(callback))
            .setSseToken(sseToken)
            .postObject(request)
    }

    interface SseTopicCallback {
        fun onSuccess()
        fun onRestoreExceeded()
        /**
         * The no-argument form passes "onNetworkFail", which is what transport failures use;
         * server-side failures pass the status and message instead.
         */
        fun onResultFail(message: String = "onNetworkFail")
    }

    private class SseTopicSubscribeCallback(private val callback: SseTopicCallback?): ApiCallback {
        override fun onFailure() { callback?.onResultFail() }
        override fun onSuccess(response: JSONObject) {
            val responseType = object: TypeToken<SseTopicResponse>() {}.type
            val parsedResponse = Gson().fromJson<SseTopicResponse>(response.toString(), responseType)
            if (parsedResponse.status == 200) {
                // A 200 status whose message is exactly RESTORE_EXCEEDED goes to onRestoreExceeded
                // instead of onSuccess.
                if (parsedResponse.message == "RESTORE_EXCEEDED") {
                    callback?.onRestoreExceeded()
                } else {
                    callback?.onSuccess()
                }
            } else {
                callback?.onResultFail("status : ${parsedResponse.status}, message : ${parsedResponse.message}")
            }
        }
    }
}
