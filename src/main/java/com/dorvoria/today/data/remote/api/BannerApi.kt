/*
 * Fetches payment banner data with a GET request to the payment-exit URL, always sending
 * mallType=A, and reports the outcome through BannerCallback. The JSON reply is parsed with Gson
 * into PayBannerResponse. A resultCode of 200 hands its data, which may be null, to onSuccess. Any
 * other code, a parse exception or a transport failure ends in onFail, and the first two are also
 * logged as non-fatal reports.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.pay.PayBannerData
import com.dorvoria.today.data.model.pay.PayBannerResponse
import com.google.gson.Gson
import error.ErrorReport
import app.network.callback.ApiCallback
import app.network.ApiRequest
import app.network.ApiRequest.HttpMethod.GET
import org.json.JSONObject
import app.network.ServerUrls
import java.net.HttpURLConnection
import java.util.HashMap

class BannerApi(private val context: Context) {

    interface BannerCallback {
        fun onSuccess(data: PayBannerData?)
        fun onFail()
    }

    fun fetchBanners(callback: BannerCallback) {
        val serverUrl = ServerUrls
        // Used only to label the error report; the request reads the same property again.
        val url = serverUrl.paymentExitUrl

        val paramMap = HashMap<String, String>().apply {
            put("mallType", "A")
        }

        ApiRequest(
            context, serverUrl.paymentExitUrl, GET, paramMap, false,
            object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        val bannerResponse = Gson().fromJson(
                            response.toString(),
                            PayBannerResponse::class.java
                        )

                        // The server's resultCode in the body decides success, not the transport
                        // status alone.
                        if (bannerResponse.resultCode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(bannerResponse.data)
                        } else {
                            // Any non-200 resultCode is logged with its message, or a placeholder
                            // when the message is null, before onFail.
                            AppHelper.logNonFatal(
                                ErrorReport(
                                    "Method: GET, URL: $url",
                                    bannerResponse.resultMsg ?: "(no error message)"
                                )
                            )
                            callback.onFail()
                        }
                    } catch (e: Exception) {
                        // Covers Gson parse failures and any exception thrown from
                        // callback.onSuccess inside the try.
                        AppHelper.logNonFatal(e)
                        callback.onFail()
                    }
                }

                // Transport-level failure, so nothing is logged here.
                override fun onFailure() {
                    callback.onFail()
                }
            }
        ).sendRequest()
    }
}
