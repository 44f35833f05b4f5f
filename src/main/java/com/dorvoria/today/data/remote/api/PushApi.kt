/*
 * Talks to the push-settings service about notification categories, read receipts and token
 * registration. fetchPushCategories and updatePushCategory pick the settings URL from the
 * AgreeTarget: Farm selects the farm URL and every other value selects the village one. Reads go
 * out through sendRequest, while writes are PUTs whose body is a request model passed to
 * postObject. Replies go to nested ApiCallback classes that parse with Gson, treat only resultCode
 * 200 as success, and log parse exceptions through logNonFatal before reporting them as failures.
 * markPushRead passes no callback.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.callback.ApiCallback
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.push.FcmPushListResponse
import com.dorvoria.today.data.model.push.FcmPushResponse
import com.dorvoria.today.data.model.push.FcmPushTokenRequest
import com.dorvoria.today.data.model.push.FcmReadPushRequest
import com.dorvoria.today.data.model.push.FcmSetPushRequest
import com.dorvoria.today.presentation.fragment.setting.SettingFragment
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 푸시 알림 카테고리 관련 API 호출
 */
class PushApi(private val context: Context) {

    interface PushListListener {
        /**
         * hasData is true whenever the response's data list is non-null, even if the list is
         * empty.
         */
        fun onPushListLoaded(hasData: Boolean, agreeYN: String)
        fun onPushListFailed()
    }

    /**
     * Shared by category updates and token registration.
     */
    interface PushResultListener {
        fun onPushResultSucceeded()
        fun onPushResultFailed()
    }

    /** 푸시 카테고리 조회 API 호출 */
    fun fetchPushCategories(type: SettingFragment.AgreeTarget, callback: PushListListener) {
        // Farm maps to the farm URL; any other AgreeTarget falls through to the village URL.
        val uri = if (type == SettingFragment.AgreeTarget.Farm) ServerUrls.getInstance().farmPushSettingsUrl else ServerUrls.getInstance().villagePushSettingsUrl
        ApiRequest(
            context = context,
            uri = uri,
            method = ApiRequest.HttpMethod.GET,
            parameters = null,
            useSsl = false,
            apiCallback = PushListCallback(callback)
        ).setEa0Enabled(true).sendRequest()
    }

    /** 푸시 수신 설정 API 호출 */
    fun updatePushCategory(type: SettingFragment.AgreeTarget, category: String, receiveYN: String, callback: PushResultListener) {
        // Uses the same URL choice as fetchPushCategories; the category change travels in the PUT
        // body, not as parameters.
        val uri = if (type == SettingFragment.AgreeTarget.Farm) ServerUrls.getInstance().farmPushSettingsUrl else ServerUrls.getInstance().villagePushSettingsUrl
        ApiRequest(
            context = context,
            uri = uri,
            method = ApiRequest.HttpMethod.PUT,
            parameters = null,
            useSsl = false,
            apiCallback = PushCategoryCallback(callback)
        ).setEa0Enabled(true).postObject(FcmSetPushRequest(
            category = category,
            receiveYN = receiveYN,
            fcmToken = AppHelper.getInstance().getPushToken(context, ""),
            apnsToken = "",
            osType = "A"
        ))
    }

    /** 푸시 읽음 처리 API 호출 */
    fun markPushRead(service: String, messageId: String, allYn: String) {
        // No callback is given, so the outcome is not reported; service, messageId and allYn fill
        // FcmReadPushRequest by position.
        ApiRequest(
            context = context,
            uri = ServerUrls.getInstance().pushReadUrl,
            method = ApiRequest.HttpMethod.PUT,
            parameters = null,
            useSsl = false,
            apiCallback = null
        ).setEa0Enabled(true).postObject(FcmReadPushRequest(
            service,
            messageId,
            allYn
        ))
    }

    /** 푸시 토큰 등록 API 호출 */
    fun updatePushToken(callback: PushResultListener?) {
        // callback may be null, in which case PushTokenCallback drops the result.
        ApiRequest(
            context = context,
            uri = ServerUrls.getInstance().pushRegisterTokenUrl,
            method = ApiRequest.HttpMethod.PUT,
            parameters = null,
            useSsl = false,
            apiCallback = PushTokenCallback(callback)
        ).setEa0Enabled(true).postObject(FcmPushTokenRequest(
            fcmToken = AppHelper.getInstance().getPushToken(context, ""),
            apnsToken = "",
            osType = "A"
        ))
    }

    // ===== ApiCallback 내부 클래스 구현 =====

    class PushListCallback(private val listener: PushListListener) : ApiCallback {
        override fun onSuccess(response: JSONObject) {
            try {
                val data = Gson().fromJson(response.toString(), FcmPushListResponse::class.java)
                // A null resultCode or any code other than 200 goes to onPushListFailed.
                if (data.resultCode != null && data.resultCode == 200) {
                    var agreeYN = "N"
                    // Only the entry with categoryId 00 supplies agreeYN. If the list is null, has
                    // no such entry, or that entry's agreeYN is null, N is reported.
                    val farmCategoryData = data.data?.firstOrNull { it.categoryId == "00" }
                    if (farmCategoryData != null) {
                        agreeYN = farmCategoryData.agreeYN ?: "N"
                    }
                    // Example: data [{categoryId 00, agreeYN Y}] gives (true, Y), data [] gives
                    // (true, N), and a null data list gives (false, N).
                    listener.onPushListLoaded(data.data != null, agreeYN)
                } else {
                    listener.onPushListFailed()
                }
            } catch (e: Exception) {
                // A reply that Gson cannot map ends here and is reported to the listener as a
                // failure instead of propagating.
                AppHelper.getInstance().logNonFatal(e)
                listener.onPushListFailed()
            }
        }

        override fun onFailure() {
            listener.onPushListFailed()
        }
    }

    class PushCategoryCallback(private val listener: PushResultListener) : ApiCallback {
        override fun onSuccess(response: JSONObject) {
            try {
                val data = Gson().fromJson(response.toString(), FcmPushResponse::class.java)
                // Success requires a non-null resultCode of exactly 200.
                if (data.resultCode != null && data.resultCode == 200) {
                    listener.onPushResultSucceeded()
                } else {
                    listener.onPushResultFailed()
                }
            } catch (e: Exception) {
                AppHelper.getInstance().logNonFatal(e)
                listener.onPushResultFailed()
            }
        }

        override fun onFailure() {
            listener.onPushResultFailed()
        }
    }

    class PushTokenCallback(private val listener: PushResultListener?) : ApiCallback {
        override fun onSuccess(response: JSONObject) {
            try {
                val data = Gson().fromJson(response.toString(), FcmPushResponse::class.java)
                // Applies the same 200 rule as PushCategoryCallback, written as the negated test;
                // every branch uses ?., so a null listener is skipped.
                if (data.resultCode == null || data.resultCode != 200) {
                    listener?.onPushResultFailed()
                } else {
                    listener?.onPushResultSucceeded()
                }
            } catch (e: Exception) {
                AppHelper.getInstance().logNonFatal(e)
                listener?.onPushResultFailed()
            }
        }

        override fun onFailure() {
            listener?.onPushResultFailed()
        }
    }
}
