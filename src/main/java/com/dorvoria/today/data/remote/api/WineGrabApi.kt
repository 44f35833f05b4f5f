/*
 * Asks the server whether the wine item for skuCode is valid and maps the reply's status field
 * onto three listener outcomes. The request passes false where the other calls pass true for
 * useSsl, and it enables setEa0Enabled before sending.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.callback.ApiCallback
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.common.WineGrabValidResponse
import com.google.gson.Gson
import exceptions.ApiErrorException
import app.network.ApiRequest
import org.json.JSONObject
import app.network.ServerUrls

class WineGrabApi(private val context: Context) {

    interface WineGrabListener {
        fun onValid(skuCode: String, storeType: String)
        fun onRejected(message: String?)
        fun onFailure(message: String?)
    }

    fun validateWineGrab(skuCode: String, callback: WineGrabListener) {
        ApiRequest(
            context,
            ServerUrls.getWineItemValidUrl(skuCode),
            ApiRequest.HttpMethod.GET,
            null,
            false,
            object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val wine = Gson().fromJson(response.toString(), WineGrabValidResponse::class.java)
                        // 200 gives onValid with storeType defaulting to "", 400 gives onRejected
                        // with the server message, and 401 to 403 give onFailure with that
                        // message. Any other status is logged as ApiErrorException and sent to
                        // onFailure with null.
                        when (wine.status) {
                            200 -> callback.onValid(skuCode, wine.data?.storeType ?: "")
                            400 -> callback.onRejected(wine.message)
                            401, 402, 403 -> callback.onFailure(wine.message)
                            else -> {
                                AppHelper.logNonFatal(ApiErrorException(wine.message ?: "(no error message)"))
                                callback.onFailure(null)
                            }
                        }
                    } catch (e: Exception) {
                        // A parse error likewise reaches onFailure with a null message, just as a
                        // transport failure does.
                        AppHelper.logNonFatal(e)
                        callback.onFailure(null)
                    }
                }

                override fun onFailure() {
                    callback.onFailure(null)
                }
            },
        ).setEa0Enabled(true).sendRequest()
    }
}
