/*
 * Fetches splash content from the server in three ways and turns each JSON reply into calls on a
 * caller-supplied callback. fetchSplash uses a timed request and, for a 200 reply that has an id
 * and a version, looks up a matching ad in the local database on an IO coroutine, then checks its
 * images with SplashAdCache on the main thread before reporting onAdSuccess or onEmpty.
 * fetchSplashWithoutTimeout hands back the raw SplashData instead, and fetchSplashList returns the
 * list endpoint's entries. Each request sends the push token as the dtk parameter.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.ads.SplashAdCache
import app.network.ApiRequest
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.local.AppDatabase
import com.dorvoria.today.data.model.splash.SplashData
import com.dorvoria.today.data.model.splash.SplashListResponse
import com.dorvoria.today.data.model.splash.SplashResponse
import com.dorvoria.today.data.model.splash.getImageCheckFlag
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.entity.AdData
import org.json.JSONObject
import app.network.callback.ApiCallback
import exceptions.ApiStatusException

/**
 * 스플래시 API 서비스
 */
class SplashApi(private val context: Context) {

    companion object

    /**
     * Only onEmpty and onFailure must be implemented; onAdSuccess and onSuccess default to no-ops
     * because the ad path calls only onAdSuccess and the plain path calls only onSuccess.
     */
    interface SplashCallback {
        fun onAdSuccess(adEntity: AdData) {}
        fun onSuccess(adData: SplashData) {}
        fun onEmpty()
        fun onFailure()
    }


    /**
     * 타임아웃(2000)이 설정된 스플래시 데이터 조회
     */
    fun fetchSplash(callback: SplashCallback) {
        val apiUrl = ServerUrls.splashUrl
        val params = hashMapOf("dtk" to AppHelper.getPushToken(context, apiUrl))
        ApiRequest(context, apiUrl, ApiRequest.HttpMethod.GET, params, false,
            SplashAdFetchCallback(apiUrl, callback, this)
        )
            .setTimeout(2000)
            .sendRequest()
    }

    /**
     * 타임아웃 설정 없는 스플래시 데이터 조회
     */
    fun fetchSplashWithoutTimeout(callback: SplashCallback) {
        val apiUrl = ServerUrls.splashUrl
        val params = hashMapOf("dtk" to AppHelper.getPushToken(context, apiUrl))
        ApiRequest(context, apiUrl, ApiRequest.HttpMethod.GET, params, false,
            SplashDataFetchCallback(callback)
        )
            .sendRequest()
    }

    /**
     * Splash 목록 조회 (useYN 기본값 Y)
     */
    fun fetchSplashList(callback: SplashListCallback, useYn: String = "Y") {
        val apiUrl = ServerUrls.splashesUrl
        // useYn is sent as the useYN parameter exactly as given; "Y" applies only when the caller
        // leaves it out.
        val params = hashMapOf(
            "dtk" to AppHelper.getPushToken(context, apiUrl),
            "useYN" to useYn
        )
        ApiRequest(
            context, apiUrl, ApiRequest.HttpMethod.GET, params, false,
            SplashListFetchCallback(apiUrl, callback)
        ).sendRequest()
    }

    interface SplashListCallback {
        fun onSuccess(data: List<SplashData>?)
        fun onFailure()
    }

    private class SplashListFetchCallback(
        private val url: String,
        private val callback: SplashListCallback
    ) : ApiCallback {
        override fun onFailure() { callback.onFailure() }
        override fun onSuccess(response: JSONObject) {
            try {
                val parsed = Gson().fromJson(response.toString(), SplashListResponse::class.java)
                if (parsed.status == 200) {
                    // Null entries are dropped from the list, but a null data field is passed on
                    // as null rather than as an empty list, so callers must handle both.
                    callback.onSuccess(parsed.data?.filterNotNull())
                } else {
                    AppHelper.logNonFatal(
                        ApiStatusException(url, parsed.status, parsed.message)
                    )
                    callback.onFailure()
                }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
                callback.onFailure()
            }
        }
    }


    /**
     * The SplashApi reference is kept only to reach its context for the database and the image
     * cache.
     */
    private class SplashAdFetchCallback(private val url: String, private val callback: SplashCallback, private val splashApi: SplashApi): ApiCallback {
        override fun onFailure() {
            callback.onFailure()
        }

        override fun onSuccess(response: JSONObject) {
            try {
                val splashResponse = Gson().fromJson(response.toString(), SplashResponse::class.java)
                if (splashResponse != null && splashResponse.status == 200) {
                    val info = splashResponse.data?.id
                    val ver  = splashResponse.data?.version
                    // Both id and version are needed to look up the stored ad, so a 200 reply
                    // missing either one is reported as failure, not as empty.
                    if (info != null && ver != null) {
                        // The database read runs on the IO dispatcher and the result is delivered
                        // from a Main coroutine, so these callback calls happen on the main thread
                        // after onSuccess has already returned.
                        CoroutineScope(Dispatchers.IO).launch {
                            val ad = AppDatabase.getInstance(splashApi.context).payBannerDao().getSplashAd(info, ver)
                            val images = splashResponse.data.getImageCheckFlag()
                            CoroutineScope(Dispatchers.Main).launch { // cached valid check
                                // The ad counts only if a row exists for this id and version and
                                // the cache check accepts it with the image flags from the same
                                // response; otherwise the caller gets onEmpty.
                                if (ad != null && SplashAdCache(splashApi.context).isCached(ad, images)) {
                                    callback.onAdSuccess(ad)
                                } else {
                                    callback.onEmpty()
                                }
                            }
                        }
                    } else {
                        callback.onFailure()
                    }
                } else {
                    // Non-200 statuses are logged with the URL, the status and the server message
                    // before the failure is reported.
                    AppHelper.logNonFatal(
                        ApiStatusException(url, splashResponse.status, splashResponse.message)
                    )
                    callback.onFailure()
                }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
                callback.onFailure()
            }
        }

    }

    /**
     * Unlike the ad path, a 200 reply with null data means onEmpty here, and non-200 statuses are
     * reported as failure without being logged.
     */
    private class SplashDataFetchCallback(private val callback: SplashCallback): ApiCallback {
        override fun onFailure() {
            callback.onFailure()
        }

        override fun onSuccess(response: JSONObject) {
            try {
                val splashResponse = Gson().fromJson(response.toString(), SplashResponse::class.java)
                if (splashResponse != null && splashResponse.status == 200) {
                    if (splashResponse.data == null) {
                        callback.onEmpty()
                        return
                    }
                    callback.onSuccess(splashResponse.data)
                } else {
                    callback.onFailure()
                }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
                callback.onFailure()
            }
        }

    }
}
