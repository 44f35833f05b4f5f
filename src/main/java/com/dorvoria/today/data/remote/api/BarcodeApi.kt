/*
 * Wraps the barcode and scan server calls. Each method builds an ApiRequest from the constructor's
 * Context with a parameter map or a JSON body, sends it, and maps the JSONObject reply into a Gson
 * model passed to that call's own listener interface. Most handlers treat a reply with one or
 * fewer top-level keys as failure before parsing, and some also require a result code of "00".
 * fetchSavePoint instead shows a dialog itself and reports only when the user dismisses it. The
 * class holds no state besides the Context, so its calls can be made in any order.
 */
package com.dorvoria.today.data.remote.api

import app.ads.AccountManager
import android.content.Context
import app.network.callback.ApiCallback
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.barcode.BarcodeDataResponse
import com.dorvoria.today.data.model.barcode.DeliveryItemResponse
import com.dorvoria.today.data.model.barcode.GiftIconResponse
import com.dorvoria.today.data.model.barcode.SavePointResponse
import com.dorvoria.today.data.model.barcode.ScanDeleteResponse
import com.dorvoria.today.data.model.barcode.ScanEMoneyResponse
import com.dorvoria.today.data.model.barcode.ScanHistoryResponse
import com.dorvoria.today.data.model.barcode.SearchItemByBarcodeResponse
import com.dorvoria.today.data.model.barcode.SearchItemResponse
import com.google.gson.Gson
import app.network.ApiRequest
import org.json.JSONException
import org.json.JSONObject
import com.dorvoria.today.R
import app.network.ServerUrls
import app.ui.support.DialogHelper
import java.net.HttpURLConnection

/**
 * None of the methods return a value. Results reach callers only through the listener object
 * passed into each call.
 */
class BarcodeApi(private val context: Context) {

    interface DeliveryItemCallback {
        fun onSuccess(response: DeliveryItemResponse?)
        fun onFailure()
    }

    /**
     * GETs the caller-supplied url with no parameters. Success needs only a non-null resultCode,
     * unlike lookupDeliveryItem, which requires it to equal "00".
     */
    fun fetchDeliveryItem(url: String, callBack: DeliveryItemCallback) {
        val request = ApiRequest(context, url, ApiRequest.HttpMethod.GET, null, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                // A reply of zero or one top-level key goes straight to onFailure without parsing;
                // for example, {} has length 0 and never reaches Gson.
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), DeliveryItemResponse::class.java)
                    if (main.resultCode != null) {
                        callBack.onSuccess(main)
                    } else {
                        callBack.onFailure()
                    }
                } else {
                    callBack.onFailure()
                }
            }

            override fun onFailure() {
                callBack.onFailure()
            }
        })
        request.sendRequest()
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface EMoneyListener {
        fun onSuccess(response: ScanEMoneyResponse)
    }

    /**
     * Sends qrString as mst_sral_no. Unlike most calls here, the reply is parsed and forwarded
     * whatever its size, with no result-code check.
     */
    fun fetchEMoneyByQr(qrString: String, listener: EMoneyListener) {
        val params = mapOf("mst_sral_no" to qrString)
        ApiRequest(context, ServerUrls.getEmoneyQrUrl(), ApiRequest.HttpMethod.GET, params, true, object : ApiCallback {
            override fun onFailure() {}
            override fun onSuccess(response: JSONObject) {
                val main: ScanEMoneyResponse = Gson().fromJson(response.toString(), ScanEMoneyResponse::class.java)
                listener.onSuccess(main)
            }
        }).sendRequest()
    }

    interface GiftIconListener {
        fun onSuccess(response: GiftIconResponse?)
        fun onFailure()
    }

    /**
     * POSTs skuCode and job_code. Any reply with two or more keys is forwarded as-is, so the
     * listener must read the result fields itself.
     */
    fun requestGiftIcon(skuCode: String, jobCode: String, callBack: GiftIconListener) {
        val params = mapOf("skuCode" to skuCode, "job_code" to jobCode)
        val request = ApiRequest(context, ServerUrls.getGifticonScanUrl(), ApiRequest.HttpMethod.POST, params, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), GiftIconResponse::class.java)
                    callBack.onSuccess(main)
                } else {
                    callBack.onFailure()
                }
            }

            override fun onFailure() {
                callBack.onFailure()
            }
        })
        request.sendRequest()
    }

    interface ScanHistoryListener {
        fun onSuccess(response: ScanHistoryResponse)
        fun onFailure()
    }

    /**
     * GET keyed by regs_mtr_id. As in requestGiftIcon, there is no result-code check, so a
     * server-side error body of two or more keys still arrives as onSuccess.
     */
    fun fetchScanHistory(regsMtrId: String, listener: ScanHistoryListener) {
        val params = mapOf("regs_mtr_id" to regsMtrId)
        val request = ApiRequest(context, ServerUrls.getScanHistoryUrl(), ApiRequest.HttpMethod.GET, params, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), ScanHistoryResponse::class.java)
                    listener.onSuccess(main)
                } else {
                    listener.onFailure()
                }
            }

            override fun onFailure() {
                listener.onFailure()
            }
        })
        request.sendRequest()
    }

    /**
     * Called after the user closes whichever dialog fetchSavePoint showed, success or error, so it
     * does not tell the two apart.
     */
    fun interface ScanErrorListener {
        fun onDismiss()
    }

    /**
     * Sends the barcode as qbcode. On a full reply it shows the server's resultMsg; otherwise it
     * shows the savePointError string. In both cases callback.onDismiss fires only from the dialog
     * button.
     */
    fun fetchSavePoint(barcode: String, callback: ScanErrorListener) {
        val params = mapOf("qbcode" to barcode)
        val request = ApiRequest(context, ServerUrls.getSavingProcessUrl(), ApiRequest.HttpMethod.GET, params, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), SavePointResponse::class.java)
                    DialogHelper.showTitledMessage(context, null, main.resultMsg, 
                        { dialog, which ->
                            dialog.dismiss()
                            callback.onDismiss()
                        })
                } else {
                    // Calls this callback's own onFailure, so a short reply shows the same error
                    // dialog as a transport failure.
                    onFailure()
                }
            }

            override fun onFailure() {
                DialogHelper.showTitledMessage(context, null, context.getString(R.string.savePointError), 
                    { dialog, which ->
                        dialog.dismiss()
                        callback.onDismiss()
                    })
            }
        })
        request.sendRequest()
    }

    interface BarcodeSearchListener {
        fun onSuccess(itemUrl: String?)
        fun onFailure()
    }

    /**
     * Builds the JSON body as text and POSTs it to the barcode search URL held in the stored
     * version response. When AccountManager has no version response
     * (VersionCheckApi.handleVersionResponse stores one via setVersionResponse), the URL falls
     * back to "".
     */
    fun searchItemUrlByBarcode(barcode: String, type: Int, callBack: BarcodeSearchListener) {
        try {
            // type 0 sends "type":"", and any other value, e.g. 1 or -1, sends "type":"comment".
            // JSONObject.quote escapes quotes and backslashes in the barcode so the text stays
            // valid JSON.
            val json = if (type == 0) {
                "{\"common\":{\"apl_ver\":\"1.2.3\",\"mobil_app_no\":1,\"os_cd\":10,\"ts\":1234567890},\"params\":{\"barcode\":${JSONObject.quote(barcode)},\"type\":\"\"}}"
            } else {
                "{\"common\":{\"apl_ver\":\"1.2.3\",\"mobil_app_no\":1,\"os_cd\":10,\"ts\":1234567890},\"params\":{\"barcode\":${JSONObject.quote(barcode)},\"type\":\"comment\"}}"
            }
            
            // If this parse or anything up to postJson throws JSONException, the catch below only
            // logs it and neither listener method is called.
            val jsonBody = JSONObject(json)
            val barcodeSearchUrl = AccountManager.getInstance(context).getVersionResponse()?.getBarcodeSearchUrl() ?: ""
            val request = ApiRequest(context, barcodeSearchUrl, true, object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    // A short reply is reported as success with "" rather than as failure. Callers
                    // must therefore handle both "" and null, which arrives when data or itemUrl
                    // is missing.
                    if (response.length() > 1) {
                        val main = Gson().fromJson(response.toString(), SearchItemByBarcodeResponse::class.java)
                        callBack.onSuccess(main.data?.itemUrl)
                    } else {
                        callBack.onSuccess("")
                    }
                }

                override fun onFailure() {
                    callBack.onFailure()
                }
            })
            // This constructor takes no method or parameter map; the body is supplied here
            // instead.
            request.postJson(jsonBody.toString())
        } catch (e: JSONException) {
            AppHelper.logNonFatal(e)
        }
    }

    interface SearchItemListener {
        fun onSuccess(response: SearchItemResponse?)
        fun onFailure()
    }

    /**
     * POSTs scan_no and store_code to the delivery scan URL and forwards any reply of two or more
     * keys without checking its result code.
     */
    fun searchItem(barcode: String, storeCode: String, listener: SearchItemListener) {
        val params = mapOf("scan_no" to barcode, "store_code" to storeCode)
        val request = ApiRequest(context, ServerUrls.getDlvScanUrl(), ApiRequest.HttpMethod.POST, params, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), SearchItemResponse::class.java)
                    listener.onSuccess(main)
                } else {
                    listener.onFailure()
                }
            }

            override fun onFailure() {
                listener.onFailure()
            }
        })
        request.sendRequest()
    }

    interface DeliveryItemLookupListener {
        fun onSuccess(connection: HttpURLConnection?, response: DeliveryItemResponse?)
        fun onFailure()
    }

    /**
     * The callback is attached with setListener after construction because it must refer to
     * registRequest to hand its connection to the caller. An object expression passed to the
     * constructor cannot refer to the val it initialises.
     */
    fun lookupDeliveryItem(url: String, callBack: DeliveryItemLookupListener) {
        val registRequest = ApiRequest(context, url, ApiRequest.HttpMethod.GET, null, true, null)
        registRequest.setListener(object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), DeliveryItemResponse::class.java)
                    // Only an exact "00" counts as success; a null or any other resultCode goes to
                    // onFailure.
                    if ("00" == main.resultCode) {
                        callBack.onSuccess(registRequest.connection, main)
                    } else {
                        callBack.onFailure()
                    }
                } else {
                    callBack.onFailure()
                }
            }

            override fun onFailure() {
                callBack.onFailure()
            }
        }).sendRequest()
    }

    interface ScanDeleteListener {
        fun onSuccess(response: ScanDeleteResponse)
        fun onFailure()
    }

    /**
     * ids is sent unchanged as the single "seq" parameter. Success is judged by resCode, not
     * resultCode as in the delivery calls.
     */
    fun deleteScanHistory(ids: String, listener: ScanDeleteListener) {
        val params = mapOf("seq" to ids)
        val request = ApiRequest(context, ServerUrls.getDeleteScanHistoryUrl(), ApiRequest.HttpMethod.POST, params, true, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                if (response.length() > 1) {
                    val main = Gson().fromJson(response.toString(), ScanDeleteResponse::class.java)
                    if ("00" == main.resCode) {
                        listener.onSuccess(main)
                    } else {
                        listener.onFailure()
                    }
                } else {
                    listener.onFailure()
                }
            }

            override fun onFailure() {
                listener.onFailure()
            }
        })
        request.sendRequest()
    }

    // 서버로부터 바코드 정보를 받아오는 바코드 API 호출 및 BarcodeCallback을 정의한 API
    fun interface BarcodeListener {
        fun onBarcodeData(response: BarcodeDataResponse)
    }

    /**
     * 바코드 데이터를 백엔드에서 가져옵니다.
     * @param listener 데이터 로드 결과를 수신할 콜백
     */
    fun fetchBarcodeData(listener: BarcodeListener) {
        // POST with no parameters and useSsl = true, like the other calls in this class.
        ApiRequest(
            context = context,
            uri = ServerUrls.getInstance().emoneyYnUrl,
            method = ApiRequest.HttpMethod.POST,
            parameters = null,
            useSsl = true,
            apiCallback = BarcodeCallback(listener)
        ).sendRequest()
    }

    // ===== ApiCallback 내부 클래스 구현 =====
    class BarcodeCallback(private val listener: BarcodeListener) : ApiCallback {
        /**
         * Every reply is parsed and forwarded to onBarcodeData regardless of its size or result
         * fields.
         */
        override fun onSuccess(response: JSONObject) {
            val data = Gson().fromJson(response.toString(), BarcodeDataResponse::class.java)
            listener.onBarcodeData(data)
        }

        override fun onFailure() {
        }
    }
}
