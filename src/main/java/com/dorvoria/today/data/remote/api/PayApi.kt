/*
 * Wraps the payment endpoints for pay options, payment barcodes and PG pay tokens, turning each
 * JSON reply into typed callback calls. Replies are parsed with Gson. The body's result code or
 * success flags pick which callback method runs. Parse exceptions and unexpected codes are logged
 * as non-fatal and become onFail. Both pay-token entry points share sendPgRequest, which posts a
 * device-info object for SmilePay and sends a GET with query parameters for every other PG type.
 * The IS_WIDGET account flag feeds the widgetYN value on the pre-request paths.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import android.os.Build
import auth.PreRequisiteData
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DeviceUtil
import com.dorvoria.today.data.model.pay.DeviceInfo
import com.dorvoria.today.data.model.pay.PayBarcodeData
import com.dorvoria.today.data.model.pay.PayBarcodeResponse
import com.dorvoria.today.data.model.pay.PayOptionRequest
import com.dorvoria.today.data.model.pay.PayOptionResponse
import com.dorvoria.today.data.model.pay.PayTokenResponse
import com.dorvoria.today.data.model.pay.SmilePayDeviceInfoPayRequest
import com.dorvoria.today.data.model.pay.SmilePayDeviceInfoRequest
import com.google.gson.Gson
import app.config.PgType
import error.ErrorReport
import app.network.callback.ApiCallback
import app.network.ApiRequest
import app.network.ApiRequest.HttpMethod.GET
import org.json.JSONObject
import app.ads.AccountManager
import app.network.ServerUrls
import app.util.encodeUrl
import java.net.HttpURLConnection
import java.util.HashMap

class PayApi(private val context: Context) {

    /**
     * The onSuccess flags echo what the caller requested, not values read from the server reply.
     */
    interface PayOptionsCallback {
        fun onSuccess(useEmoney: Boolean, useCoupon: Boolean, useSpoint: Boolean, useTrCash: Boolean, useEmartiCon: Boolean)
        fun onFail(extra: String?)
    }

    interface PayTokenCallback {
        fun onSuccess(response: PayTokenResponse)
        fun onFail(extra: String?) // if API returned fail, fail but not login error
        fun onLoginError()
    }

    /**
     * Splits the barcode outcome by resultCode: 200 with data, 403 forbidden, 409 conflict,
     * anything else a failure.
     */
    interface BarcodeCallback {
        fun onSuccess(data: PayBarcodeData)
        fun onForbidden()
        fun onConflict()
        fun onFail(extra: String?)
    }

    /**
     * Posts requestParam as the request body; success is judged only by the reply's resultCode.
     */
    fun fetchPayOptions(requestParam: PayOptionRequest, callback: PayOptionsCallback) {
        val url = ServerUrls.paymentOptionsUrl

        ApiRequest(context, url, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val payOptionResponse = Gson().fromJson(
                        response.toString(),
                        PayOptionResponse::class.java
                    )

                    if (payOptionResponse.resultCode == HttpURLConnection.HTTP_OK) {
                        // Each flag is true only for the exact string "Y"; "N", lowercase "y" or
                        // null all give false.
                        callback.onSuccess(
                            requestParam.useEmoneyYN == "Y",
                            requestParam.useCouponYN == "Y",
                            requestParam.useSpointYN == "Y",
                            requestParam.useTrCashYN == "Y",
                            requestParam.useEmartiConYN == "Y"
                        )
                    } else {
                        AppHelper.logNonFatal(
                            ErrorReport(
                                "Method: POST, URL: $url",
                                payOptionResponse.resultMsg ?: "(no error message)"
                            )
                        )
                        // Passes the server's resultMsg on, which may be null.
                        callback.onFail(payOptionResponse.resultMsg)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFail(null)
                }
            }

            override fun onFailure() {
                callback.onFail(null)
            }
        })
            .postObject(requestParam)
    }

    /**
     * GETs the barcode for one payment request, sending reqId and mallType as parameters.
     */
    fun fetchPayBarcode(payReqKey: String, mallType: String, callback: BarcodeCallback) {
        val url = ServerUrls.paymentBarcodeUrl
        val param = mapOf<String, String>(
            "reqId" to payReqKey,
            "mallType" to mallType
        )

        ApiRequest(context, url, GET, param, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val payBarcodeResponse = Gson().fromJson(
                        response.toString(),
                        PayBarcodeResponse::class.java
                    )

                    when (payBarcodeResponse.resultCode) {
                        HttpURLConnection.HTTP_OK -> {
                            val data = payBarcodeResponse.data
                            if (data != null) {
                                // Overwrites emoneyAgreeYn from useEmoney: "Y" or a null useEmoney
                                // gives true, and only the exact value "NA" gives false.
                                data.emoneyAgreeYn = data.useEmoney != "NA"
                                callback.onSuccess(data)
                            } else {
                                // A 200 reply without data is treated as a failure with no
                                // message.
                                callback.onFail(null)
                            }
                        }

                        HttpURLConnection.HTTP_FORBIDDEN -> callback.onForbidden()
                        HttpURLConnection.HTTP_CONFLICT -> callback.onConflict()
                        else -> {
                            // The report includes the request parameters as well as the URL.
                            AppHelper.logNonFatal(
                                ErrorReport(
                                    "Method: GET, URL: $url, Param: $param",
                                    payBarcodeResponse.resultMsg ?: "(no error message)"
                                )
                            )
                            callback.onFail(payBarcodeResponse.resultMsg)
                        }
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFail(null)
                }
            }

            override fun onFailure() {
                callback.onFail(null)
            }
        })
            .sendRequest()
    }

    /**
     * No pre-request data and no widgetYN, so a non-SmilePay call goes out with no query
     * parameters.
     */
    fun requestPayToken(pgType: PgType, callback: PayTokenCallback) {
        sendPgRequest(null, pgType, false, ServerUrls.getPayMethodUrl(pgType), callback)
    }

    /**
     * Uses the pay URL and the pre-request body or parameters, including widgetYN.
     */
    fun requestPayTokenWithPreReq(preResData: PreRequisiteData?, pgType: PgType, callback: PayTokenCallback) {
        sendPgRequest(preResData, pgType, true, ServerUrls.getPayUrl(pgType), callback)
    }

    /**
     * Builds one listener shared by both branches, then picks the transport by pgType. withPreReq
     * selects the request shape, and preResData may be null on either path.
     */
    private fun sendPgRequest(preResData: PreRequisiteData?, pgType: PgType, withPreReq: Boolean, url: String, callback: PayTokenCallback) {
        val listener = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val payTokenResponse = Gson().fromJson(response.toString(), PayTokenResponse::class.java)

                    // isLoginError is only consulted when isSuccess is true; a failed reply always
                    // goes to onFail even if it also flags a login error.
                    if (payTokenResponse.isSuccess) {
                        if (payTokenResponse.isLoginError) {
                            callback.onLoginError()
                        } else if (payTokenResponse.data == null) {
                            callback.onFail(payTokenResponse.resultMsg)
                        } else {
                            callback.onSuccess(payTokenResponse)
                        }
                    } else {
                        callback.onFail(payTokenResponse.resultMsg)
                    }
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    callback.onFail(null)
                }
            }

            override fun onFailure() {
                callback.onFail(null)
            }
        }

        // SmilePay sends a JSON body from the device-info builders, and every other PG type sends
        // GET query parameters.
        if (pgType == PgType.SmilePay) {
            ApiRequest(context, url, false, listener)
                .postObject(if (withPreReq) buildPayDeviceInfo(preResData) else buildDeviceInfo(preResData))
        } else {
            // Any result other than false, including null if the accessor can return it, counts as
            // widget mode.
            val isWidget = AccountManager.getInstance(context).getBooleanOr("IS_WIDGET", false) != false
            // With preResData, the map holds preReqId, preFidoToken when present, and widgetYN
            // only when withPreReq is true. With only withPreReq it holds widgetYN alone.
            // Otherwise it is null.
            val param: HashMap<String?, String?>? = if (preResData != null) {
                HashMap<String?, String?>().apply {
                    put("preReqId", preResData.preReqId)
                    // The token is encoded before it is placed in the map, and the key is omitted
                    // when the token is null.
                    preResData.preFidoToken?.let { put("preFidoToken", it.encodeUrl()) }
                    if (withPreReq) {
                        put("widgetYN", if (isWidget) "Y" else "N")
                    }
                }
            } else if (withPreReq) {
                HashMap<String?, String?>().apply {
                    put("widgetYN", if (isWidget) "Y" else "N")
                }
            } else {
                null
            }

            ApiRequest(context, url, GET, param, true, listener).sendRequest()
        }
    }

    /**
     * Device-info body for the SmilePay pay-method request; missing pre-request fields become
     * empty strings.
     */
    private fun buildDeviceInfo(preResData: PreRequisiteData?): SmilePayDeviceInfoRequest {
        val device = DeviceUtil
        // Besides values read from DeviceUtil and Build, the body uses fixed values: mallType "M",
        // widgetKey "A", empty custId and useYn, and pushToken as the four-letter text "null".
        return SmilePayDeviceInfoRequest(
            deviceInfo = DeviceInfo(
                uuid = device.getDeviceUniqueId(context),
                appUniqueNo = device.getAppUniqueId(context),
                pushToken = "null",
                model = Build.MODEL.toString(),
                versionName = Build.VERSION.RELEASE.toString(),
                ip = device.getLocalIpAddress(),
                lockState = device.getLockState(context),
                mallType = "M",
                custId = "",
                useYn = "",
                widgetKey = "A"
            ),
            preReqId = preResData?.preReqId ?: "",
            preFidoToken = preResData?.preFidoToken?.encodeUrl() ?: ""
        )
    }

    /**
     * Same device info and pre-request fields as buildDeviceInfo, plus widgetYN read from
     * IS_WIDGET with the same any-non-false rule as sendPgRequest.
     */
    private fun buildPayDeviceInfo(preResData: PreRequisiteData?): SmilePayDeviceInfoPayRequest {
        val device = DeviceUtil
        val isWidget = AccountManager.getInstance(context).getBooleanOr("IS_WIDGET", false) != false
        return SmilePayDeviceInfoPayRequest(
            deviceInfo = DeviceInfo(
                uuid = device.getDeviceUniqueId(context),
                appUniqueNo = device.getAppUniqueId(context),
                pushToken = "null",
                model = Build.MODEL.toString(),
                versionName = Build.VERSION.RELEASE.toString(),
                ip = device.getLocalIpAddress(),
                lockState = device.getLockState(context),
                mallType = "M",
                custId = "",
                useYn = "",
                widgetKey = "A"
            ),
            preReqId = preResData?.preReqId ?: "",
            preFidoToken = preResData?.preFidoToken?.encodeUrl() ?: "",
            widgetYN = if (isWidget) "Y" else "N"
        )
    }
}
