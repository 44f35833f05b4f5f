package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.callback.ApiCallback
import app.network.ServerUrls
import com.dorvoria.today.data.model.barcode.BarcodeDataResponse
import com.google.gson.Gson
import org.json.JSONObject

// 서버로부터 바코드 정보를 받아오는 바코드 API 호출 및 BarcodeCallback을 정의한 API
class BarcodeApi2(private val context: Context) {

    fun interface BarcodeListener {
        fun onBarcodeData(response: BarcodeDataResponse)
    }

    /**
     * 바코드 데이터를 백엔드에서 가져옵니다.
     * @param listener 데이터 로드 결과를 수신할 콜백
     */
    fun fetchBarcodeData(listener: BarcodeListener) {
        // POST with no parameters and useSsl = true, unlike the other calls in this package, which
        // pass false.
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
        override fun onSuccess(response: JSONObject) {
            // Gson maps the whole JSON body, and an exception thrown while parsing is not caught
            // in this callback.
            val data = Gson().fromJson(response.toString(), BarcodeDataResponse::class.java)
            listener.onBarcodeData(data)
        }

        override fun onFailure() {
        }
    }

}
