/*
 * Downloads the popup list, keeps only popups whose display window contains the current time, and
 * passes the remaining ones to the listener. The listener is called at most once, and only when at
 * least one popup remains. Null or empty data, a list that filters down to nothing, a parse error
 * and a transport failure all end without calling it.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.network.ApiRequest
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.data.model.popup.PopupData
import com.dorvoria.today.data.model.popup.PopupResponse
import com.google.gson.Gson
import org.json.JSONObject
import app.network.callback.ApiCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PopupApi(private val context: Context) {

    fun interface PopupListener{
        fun onPopupsLoaded(popups: List<PopupData>)
    }

    fun fetchPopups(callback: PopupListener) {
        val apiCallback = object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                try {
                    val resp = Gson().fromJson(response.toString(), PopupResponse::class.java)
                    resp.data?.let { popups ->
                        if (popups.isNotEmpty()) {
                            // 기간 필터링
                            val filtered = popups
                                .filter { isPopupVisible(it) }
                            if (filtered.isNotEmpty()) {
                                callback.onPopupsLoaded(filtered)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A ParseException from an unparsable display date in isPopupVisible is also
                    // caught here, so the whole list is dropped rather than one popup.
                    AppHelper.logNonFatal(e)
                }
            }

            override fun onFailure() {
            }
        }

        ApiRequest(
            context,
            ServerUrls.getPopupListUrl(),
            ApiRequest.HttpMethod.GET,
            null,
            false,
            apiCallback
        ).sendRequest()
    }

    /**
     * A popup missing either its start or its end string is hidden. Otherwise both are parsed as
     * 14-digit year-to-second strings in the Korea locale and checked against the current time
     * with DateUtil.isBetween.
     */
    private fun isPopupVisible(data: PopupData): Boolean {
        if (data.displayStartDt.isNullOrEmpty() || data.displayEndDt.isNullOrEmpty()) {
            return false
        }
        val currentTime = Date()
        val df = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA)
        val startTime = df.parse(data.displayStartDt)
        val endTime = df.parse(data.displayEndDt)
        return DateUtil.isBetween(currentTime, startTime, endTime)
    }
}
