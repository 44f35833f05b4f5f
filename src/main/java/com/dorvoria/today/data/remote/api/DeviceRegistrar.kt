/*
 * Registers the device with the server and applies what it returns to locally stored account
 * state. fetchDeviceInfo builds the request from buildDeviceParams. On success it parses a
 * DeviceResponse and runs, in order, configureTmsPush, storeBarcodeNo (only when a barcode or
 * point value came back) and applyDeviceResponse, and then signals completion. configureTmsPush
 * may issue a SetConfig request whose result lands in onSetConfigResult, which sets
 * TMS_PUSH_CONFIG_SENT so the config is not sent again. All persistent values go through
 * AccountManager keys; the class itself holds no fields.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.ads.AccountManager
import logging.Logger
import app.network.ApiRequest
import app.network.callback.ApiCallback
import app.network.ServerUrls
import security.crypto.AesCipher
import app.session.SessionInfo
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.common.DeviceResponse
import com.google.gson.Gson
import com.tms.sdk.TMS
import com.tms.sdk.api.request.SetConfig
import org.json.JSONObject

/**
 * 디바이스 등록 로직을 담당하는 코디네이터 클래스
 */
class DeviceRegistrar {

    // 디바이스 정보 로딩 완료 콜백 인터페이스
    fun interface DeviceInfoListener {
        fun onDeviceInfoDone()
    }

    // 디바이스 정보 로딩
    // 성공/실패와 관계없이 DeviceInfoListener.onDeviceInfoDone()로 완료를 알림
    fun fetchDeviceInfo(context: Context, callback: DeviceInfoListener) {
        val uri: String = ServerUrls.getInstance().deviceRegistrationUrl
        // The dtk token in these parameters is computed for the registration URI itself.
        val params: Map<String, String?> = buildDeviceParams(context, uri)

        ApiRequest(
            context, uri, ApiRequest.HttpMethod.POST, params, false,
            object : ApiCallback {
                override fun onSuccess(response: JSONObject) {
                    try {
                        // Any parse or processing exception in this block is caught below and
                        // turned into onFailure, so the listener still hears about completion.
                        val deviceResponse = Gson().fromJson(response.toString(), DeviceResponse::class.java)

                        configureTmsPush(context, deviceResponse.tmsSync)

                        // Runs when either barPoint or barcodeNum is non-empty; the value stored
                        // is barcodeNum, or an empty string when barcodeNum is null.
                        if ((deviceResponse.barPoint != null && 0 < deviceResponse.barPoint!!.length)
                            || (deviceResponse.barcodeNum != null && 0 < deviceResponse.barcodeNum!!.length)
                        ) {
                            storeBarcodeNo(
                                context,
                                if (deviceResponse.barcodeNum != null) deviceResponse.barcodeNum!! else ""
                            )

                        }

                        // The session name and VIP flags are updated before onDeviceInfoDone, so
                        // the listener runs after these writes.
                        applyDeviceResponse(context, deviceResponse)
                        callback.onDeviceInfoDone()
                    } catch (e: Exception) {
                        // logNonFatal records the exception, and then onFailure reports completion
                        // the same way as a network failure.
                        AppHelper.getInstance().logNonFatal(e)
                        onFailure()
                    }
                }

                override fun onFailure() {
                    callback.onDeviceInfoDone()
                }
            })
            .sendRequest()
    }

    /** 디바이스 등록 API에서 사용할 기본 파라미터 구성 */
    private fun buildDeviceParams(context: Context, uri: String): MutableMap<String, String?> {
        // dvc_id falls back to an empty string when there is no session or the session has no
        // adId.
        val currentSesstionInfo = app.ads.AccountManager.getInstance(context).getSession()
        return mutableMapOf(
            "dtk" to AppHelper.getInstance().getPushToken(context, uri),
            "cust_id" to LinkHelper.getCustomerId(context),
            "app_id" to context.getString(R.string.app_id),
            "adPushYN" to TMS.getInstance(context).getMktFlag(),
            "dvc_id" to if ((currentSesstionInfo?.adId != null)) currentSesstionInfo?.adId else ""
        )
    }

    /** 바코드 번호 저장 — 로그인 여부에 따라 다른 방식으로 암호화하여 저장 */
    private fun storeBarcodeNo(context: Context, barcodeNo: String) {
        // The AFTER_LOGIN flag picks encryptBrand or encryptAes. Both write the same
        // BARCODE_NO_MAIN key, so the latest registration overwrites the earlier value whichever
        // cipher produced it.
        if (app.ads.AccountManager.getInstance(context).getBoolean("AFTER_LOGIN")) {
            app.ads.AccountManager.getInstance(context).putString(
                "BARCODE_NO_MAIN",
                AesCipher.getInstance().encryptBrand(barcodeNo))
        } else {
            app.ads.AccountManager.getInstance(context).putString(
                "BARCODE_NO_MAIN",
                AesCipher.getInstance().encryptAes(barcodeNo))
        }
    }

    /**
     * 서버 응답의 tmsSync가 Y일 때 TMS SDK에 푸시 수신 설정 전송
     */
    private fun configureTmsPush(context: Context, tmsSync: String?) {
        // Read before the tmsSync check; null means no marketing flag has been saved.
        val mktFlag = app.ads.AccountManager.getInstance(context).getString("marketing_push_flag")
        // Matches y or Y. A null or any other tmsSync skips TMS configuration entirely, including
        // the log line below.
        if ((tmsSync != null && tmsSync.equals("Y", ignoreCase = true))) {
            // 아직 전송한 적이 없고 저장된 마케팅 수신 여부가 있으면 TMS 서버에 푸시 수신 여부 전송
            if ((!app.ads.AccountManager.getInstance(context).getBooleanOr("TMS_PUSH_CONFIG_SENT", false)
                        && (mktFlag != null))) {
                val setConfig = SetConfig(context)
                // The same stored flag is passed as both arguments of SetConfig.request, and its
                // result goes to onSetConfigResult.
                setConfig.request(mktFlag, mktFlag) { responseCode: String, response: JSONObject? ->
                    this.onSetConfigResult(context, responseCode, response)
                }
            } else {
                // This branch also runs when TMS_PUSH_CONFIG_SENT is already true, not only when
                // no flag has been stored.
                Logger.debug("TMS : 기존 사용자가 삭제 후 재설치 혹은, 앱 최초 설치자로서 푸시 수신 동의 여부를 저장한적이 없음")
            }
        }
    }

    /**
     * SetConfig 요청 결과 처리
     * 성공 시 TMS_PUSH_CONFIG_SENT 플래그를 true로 설정 (재전송 방지)
     */
    private fun onSetConfigResult(context: Context, responseCode: String, response: JSONObject?) {
        Logger.debug("TMS SetConfig request : $responseCode")
        // Only response code "000" sets the sent flag and CURRENT_VERSION. Any other code leaves
        // both untouched, so a later registration with tmsSync Y sends the config again.
        if (responseCode == "000") {
            app.ads.AccountManager.getInstance(context).putBoolean("TMS_PUSH_CONFIG_SENT", true)
            app.ads.AccountManager.getInstance(context).putString(
                "CURRENT_VERSION", "401"
            )
        }
    }

    /** 디바이스 응답 결과에 따라 AccountManager에 정보 업데이트 */
    private fun applyDeviceResponse(context: Context, deviceResponse: DeviceResponse) {
        val currentSesstionInfo: SessionInfo? =
            app.ads.AccountManager.getInstance(context).getSession()
        if (currentSesstionInfo != null) {
            // Changes custNm on the returned session object in place, using an empty string when
            // the server sent none.
            currentSesstionInfo.custNm = if (deviceResponse.custNm != null) deviceResponse.custNm!! else ""
        }
        // Kotlin's nullable equals returns false for a null field, so a missing VIP value stores
        // false, and y or Y stores true.
        app.ads.AccountManager.getInstance(context).putBoolean(
            "USER_EMART_VIP",
            deviceResponse.emartVip.equals("Y", ignoreCase = true)
        )
        app.ads.AccountManager.getInstance(context).putBoolean(
            "USER_MOLLYS_VIP",
            deviceResponse.mollysVip.equals("Y", ignoreCase = true)
        )
    }

}
