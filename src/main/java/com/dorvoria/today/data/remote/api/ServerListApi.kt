/*
 * Fetches the server list with a GET and passes the parsed ServerListResponse to the listener when
 * its status is 200. Any other status, a parse error (logged as non-fatal) and a transport failure
 * all become the same argument-less onFailure. Callers therefore cannot tell these cases apart.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.setting.ServerListResponse
import com.google.gson.Gson
import org.json.JSONObject
import app.network.callback.ApiCallback

class ServerListApi(private val context: Context) {

    interface ServerListListener {
        fun onFailure()
        fun onSuccess(response: ServerListResponse)
    }

    fun fetchServerList(callback: ServerListListener) {
        val apiCallback = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val resp = Gson().fromJson(response.toString(), ServerListResponse::class.java)
                    // The whole response object is passed on, not just its data, so the caller
                    // reads the list from it.
                    if (resp.status == 200) {
                        callback.onSuccess(resp)
                    } else {
                        callback.onFailure()
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFailure()
                }
            }

            override fun onFailure() {
                callback.onFailure()
            }
        }

        ApiRequest(
            context,
            ServerUrls.getServersUrl(),
            ApiRequest.HttpMethod.GET,
            null,
            false,
            apiCallback
        ).sendRequest()
    }
}
