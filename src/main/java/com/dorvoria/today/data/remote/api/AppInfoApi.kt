/*
 * Sends the app's miscellaneous server calls through ApiRequest, using ServerUrls for each
 * endpoint and the Context given at construction for string resources and the push token. Calls
 * that need no answer pass a null callback. fetchBackLink, fetchWidget and updatePushSettings wrap
 * their listener in one of the nested ApiCallback classes, which turn the raw JSONObject into a
 * Gson model or into a plain success or failure signal. Most requests that carry dtk compute the
 * push token for the same URI the request goes to. The instance keeps no state beyond the context,
 * so the methods can be called in any order.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import logging.Logger
import app.network.ApiRequest
import app.network.callback.ApiCallback
import app.network.ServerUrls
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.common.WidgetResponse
import com.dorvoria.today.data.model.popup.BackLinkResponse
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 앱 정보, 위젯, 푸시 설정 관련 기타 API 호출
 */
class AppInfoApi(private val context: Context) {

    /**
     * Receives the parsed back-link model, or null when the call fails or the server answers with
     * one key or fewer; there is no separate failure method.
     */
    interface BackLinkListener {
        fun onBackLinkLoaded(response: BackLinkResponse?)
    }

    /**
     * Unlike BackLinkListener, both a failed call and a too-short reply arrive through
     * onWidgetFailed instead of as a null model.
     */
    interface WidgetListener {
        fun onWidgetLoaded(response: WidgetResponse)
        fun onWidgetFailed()
    }

    /**
     * Both methods carry no payload; PushToggleCallback logs the outcome before forwarding it.
     */
    interface PushToggleListener {
        fun onPushToggleSucceeded()
        fun onPushToggleFailed()
    }

    /** 공통 액션 API 호출 */
    fun sendAction(data: String, useSsl: Boolean) {
        // The callback is null, so the result is never seen; useSsl only chooses which address
        // getDummyUrl returns.
        val params = mapOf("act" to data)
        ApiRequest(
            context = context,
            uri = ServerUrls.getInstance().getDummyUrl(useSsl),
            method = ApiRequest.HttpMethod.GET,
            parameters = params,
            useSsl = false,
            apiCallback = null
        ).sendRequest()
    }

    /** 추적 코드 API 호출 */
    fun sendTrackingCode(data: String, useSsl: Boolean) {
        // Uses the same endpoint as sendAction, but the single input value is sent under both act
        // and trcknCode.
        val params = mapOf("act" to data, "trcknCode" to data)
        ApiRequest(
            context = context,
            uri = ServerUrls.getInstance().getDummyUrl(useSsl),
            method = ApiRequest.HttpMethod.GET,
            parameters = params,
            useSsl = false,
            apiCallback = null
        ).sendRequest()
    }

    /** 백링크 API 호출 */
    fun fetchBackLink(callBack: BackLinkListener) {
        // A POST with no parameters; BackLinkCallback decides from the reply whether the listener
        // gets a model or null.
        ApiRequest(
            context = context,
            uri = ServerUrls.getInstance().terminateAppUrl,
            method = ApiRequest.HttpMethod.POST,
            parameters = null,
            useSsl = false,
            apiCallback = BackLinkCallback(callBack)
        ).sendRequest()
    }

    /** 위젯 API 호출 */
    fun fetchWidget(type: String, callback: WidgetListener) {
        // getPushToken receives the same uri that the request is sent to.
        val uri = ServerUrls.getInstance().widgetRefreshUrl
        // app_id comes from the string resource, cust_id from LinkHelper and widget_type is the
        // caller's type, passed unchanged.
        val params = mapOf(
            "app_id" to context.getString(R.string.app_id),
            "market" to "t_store",
            "cust_id" to LinkHelper.getCustomerId(context),
            "dtk" to AppHelper.getInstance().getPushToken(context, uri),
            "widget_type" to type
        )
        ApiRequest(
            context = context,
            uri = uri,
            method = ApiRequest.HttpMethod.POST,
            parameters = params,
            useSsl = false,
            apiCallback = WidgetCallback(callback)
        ).sendRequest()
    }

    /** 위젯 타입 전송 API 호출 (응답 처리 없음) */
    fun sendWidgetImpression(type: String) {
        // Sends the same app_id, dtk and widget_type as fetchWidget, without market or cust_id, to
        // the widget-remove URL with no callback.
        val uri = ServerUrls.getInstance().widgetRemoveUrl
        val params = mapOf(
            "app_id" to context.getString(R.string.app_id),
            "dtk" to AppHelper.getInstance().getPushToken(context, uri),
            "widget_type" to type
        )
        ApiRequest(
            context = context,
            uri = uri,
            method = ApiRequest.HttpMethod.POST,
            parameters = params,
            useSsl = false,
            apiCallback = null
        ).sendRequest()
    }

    /** 메시지 읽음 처리 API 호출 */
    fun markMessageRead(msgId: String, useSsl: Boolean) {
        // Here useSsl chooses the URL, and the token is computed for that same URL; read is always
        // sent as Y.
        val uri = ServerUrls.getInstance().getSetMessageReadUrl(useSsl)
        val params = mapOf(
            "dtk" to AppHelper.getInstance().getPushToken(context, uri),
            "msg_id" to msgId,
            "read" to "Y",
            "app_id" to context.getString(R.string.app_id)
        )
        ApiRequest(
            context = context,
            uri = uri,
            method = ApiRequest.HttpMethod.POST,
            parameters = params,
            useSsl = false,
            apiCallback = null
        ).sendRequest()
    }

    /** 푸시 설정 변경 API 호출 */
    fun updatePushSettings(notiFlag: String, mktFlag: String, callback: PushToggleListener?) {
        val uri = ServerUrls.getInstance().pushRegistrationUrl
        // notiFlag and mktFlag are passed through unchanged as pushYN and adPushYN.
        val params = mapOf(
            "dtk" to AppHelper.getInstance().getPushToken(context, uri),
            "pushYN" to notiFlag,
            "adPushYN" to mktFlag,
            "app_id" to context.getString(R.string.app_id)
        )
        // callback may be null, because PushToggleCallback checks it before each call.
        ApiRequest(
            context = context,
            uri = uri,
            method = ApiRequest.HttpMethod.POST,
            parameters = params,
            useSsl = false,
            apiCallback = PushToggleCallback(callback)
        ).sendRequest()
    }

    // ===== ApiCallback 내부 클래스 구현 =====

    class BackLinkCallback(private val listener: BackLinkListener) : ApiCallback {
        override fun onSuccess(response: JSONObject) {
            // length() counts top-level keys, so a one-key reply such as {"code":"0"} yields null
            // without a Gson parse, while two or more keys are parsed.
            if (response.length() > 1) {
                val data = Gson().fromJson(response.toString(), BackLinkResponse::class.java)
                listener.onBackLinkLoaded(data)
            } else {
                listener.onBackLinkLoaded(null)
            }
        }

        /**
         * A network or server failure gives the same null result as a too-short reply.
         */
        override fun onFailure() {
            listener.onBackLinkLoaded(null)
        }
    }

    class WidgetCallback(private val listener: WidgetListener) : ApiCallback {
        override fun onSuccess(response: JSONObject) {
            // Uses the same one-key threshold as BackLinkCallback, but a short reply is reported
            // as onWidgetFailed.
            if (response.length() > 1) {
                val data = Gson().fromJson(response.toString(), WidgetResponse::class.java)
                listener.onWidgetLoaded(data)
            } else {
                listener.onWidgetFailed()
            }
        }

        override fun onFailure() {
            listener.onWidgetFailed()
        }
    }

    class PushToggleCallback(private val listener: PushToggleListener?) : ApiCallback {
        override fun onSuccess(response: JSONObject) {
            Logger.info("Push On Off 변경 성공")
            // Any successful reply counts as success and its body is not inspected; the ?. call
            // skips notification when no listener was given.
            listener?.onPushToggleSucceeded()
        }

        override fun onFailure() {
            Logger.info("Push On Off 변경 실패")
            listener?.onPushToggleFailed()
        }
    }
}
