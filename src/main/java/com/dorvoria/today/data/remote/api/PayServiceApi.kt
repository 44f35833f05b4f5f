/*
 * Reads and saves the user's payment-gateway choice through one server endpoint, and turns each
 * JSON reply into a listener call. Both paths parse the reply with Gson into
 * PayServiceTypeResponse and treat resultCode 200 as success. Any other code is logged as a
 * non-fatal error and passed to onFailure with the server's message. The read path also maps the
 * returned gateway name to a PgType and reports 401 separately through onUnauthorized. The save
 * path has no unauthorized case. Transport failures reach either listener as onFailure(null).
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.config.PgType
import app.network.ApiRequest
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.pay.PayServiceTypeRequest
import com.dorvoria.today.data.model.pay.PayServiceTypeResponse
import com.google.gson.Gson
import org.json.JSONObject
import app.network.callback.ApiCallback
import exceptions.ApiErrorException
import java.util.Locale

class PayServiceApi(private val context: Context) {
    interface PayServiceTypeListener {
        fun onFailure(message: String?)
        fun onUnauthorized()
        fun onSuccess(pgType: PgType)
    }

    interface PayServiceTypeSaveListener {
        fun onFailure(message: String?)
        fun onSuccess()
    }

    /**
     * Posts body to url and reports only success or failure. A 401 here arrives as an ordinary
     * onFailure carrying resultMsg.
     */
    private fun postRequest(url: String, body: Any, listener: PayServiceTypeSaveListener) {
        val callback = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val resp = Gson().fromJson(response.toString(), PayServiceTypeResponse::class.java)
                    if (resp.resultCode == 200) {
                        listener.onSuccess()
                    } else {
                        // A placeholder text is logged when resultMsg is null, but the listener
                        // still receives the null.
                        AppHelper.logNonFatal(ApiErrorException(resp.resultMsg ?: "(no error message)"))
                        listener.onFailure(resp.resultMsg)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    // Parse errors, such as a reply that is not the expected shape, end up here
                    // and pass the exception's message to the listener.
                    listener.onFailure(e.localizedMessage)
                }
            }

            override fun onFailure() {
                listener.onFailure(null)
            }
        }
        ApiRequest(context, url, callback).postObject(body)
    }

    fun fetchPayServiceType(callback: PayServiceTypeListener) {
        val apiCallback = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val resp = Gson().fromJson(response.toString(), PayServiceTypeResponse::class.java)
                    if (resp.resultCode == 200) {
                        // Upper-cases the name with the default locale and compares it with each
                        // constant's toString. Missing data, or a name matching neither constant,
                        // yields PgType.None, and onSuccess is still called in that case.
                        val pgType = resp.data?.pgType?.uppercase(Locale.getDefault()) ?: ""
                        val type = when {
                            PgType.SSGPay.toString() == pgType -> PgType.SSGPay
                            PgType.SmilePay.toString() == pgType -> PgType.SmilePay
                            else -> PgType.None
                        }
                        callback.onSuccess(type)
                    } else if (resp.resultCode == 401) {
                        callback.onUnauthorized()
                    } else {
                        AppHelper.logNonFatal(ApiErrorException(resp.resultMsg ?: "(no error message)"))
                        callback.onFailure(resp.resultMsg)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFailure(e.localizedMessage)
                }
            }

            override fun onFailure() {
                callback.onFailure(null)
            }
        }

        ApiRequest(
            context,
            ServerUrls.getPaymentPgTypeUrl(),
            ApiRequest.HttpMethod.GET,
            null,
            false,
            apiCallback
        ).sendRequest()
    }

    fun postPayServiceType(
        param: PayServiceTypeRequest,
        callback: PayServiceTypeSaveListener
    ) {
        // Saving posts to the same URL that fetchPayServiceType reads with GET.
        val url = ServerUrls.getPaymentPgTypeUrl()
        postRequest(url, param, callback)
    }
}
