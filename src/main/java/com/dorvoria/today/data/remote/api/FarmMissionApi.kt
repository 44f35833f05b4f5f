/*
 * Loads farm or village mission data, checks mission existence and status, and posts mission
 * completion events. Each method builds a URL from ServerUrls, sends it through ApiRequest and
 * parses the JSON reply with Gson. It then calls onSuccess only when the body's status equals 200.
 * A non-200 status reaches onFail as a "status : …, message : …" string. A transport failure calls
 * onFail with its default text. The three GET methods tag their request with a caller-supplied
 * messageKey and choose the farm URL only for VillageType.Farm, otherwise the village URL.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import com.dorvoria.today.data.model.farm.FarmCheckMissionResponse
import com.dorvoria.today.data.model.farm.FarmMission
import com.dorvoria.today.data.model.farm.FarmMissionSuccessData
import com.dorvoria.today.data.model.farm.FarmMissionSuccessRequest
import com.dorvoria.today.data.model.farm.FarmMissionSuccessResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.VillageType
import app.network.callback.ApiCallback
import app.network.ApiRequest
import app.network.ApiRequest.HttpMethod.GET
import app.network.ApiRequest.HttpMethod.POST
import org.json.JSONObject
import app.ads.AccountManager
import app.network.ServerUrls
import app.util.encodeUrl
import java.net.HttpURLConnection

class FarmMissionApi(private val context: Context) {

    /**
     * Every onFail defaults to "onNetworkFail", which is what the ApiCallback.onFailure paths pass
     * by calling onFail() with no argument.
     */
    interface MissionCallback {
        fun onSuccess(mission: FarmMission)
        fun onFail(message: String = "onNetworkFail")
    }

    interface MissionSuccessCallback {
        fun onSuccess()
        fun onFail(message: String = "onNetworkFail")
    }

    interface CheckMissionCallback {
        fun onSuccess(response: FarmCheckMissionResponse)
        fun onFail(message: String = "onNetworkFail")
    }

    fun fetchMission(service: VillageType, messageKey: String, callback: MissionCallback) {
        // Any VillageType other than Farm falls through to the village endpoint.
        val url = if (service == VillageType.Farm) {
            ServerUrls.farmMissionsUrl
        } else {
            ServerUrls.villageMissionsUrl
        }

        ApiRequest(context, url, GET, false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                val result = Gson().fromJson<FarmMission>(
                    response.toString(),
                    object : TypeToken<FarmMission>() {}.type
                )

                // Elvis binds tighter than !=, so this reads (status ?: 0) != 200; a missing
                // status becomes 0 and fails, producing "status : null, message : …".
                if (result.status ?: 0 != HttpURLConnection.HTTP_OK) {
                    callback.onFail("status : ${result.status}, message : ${result.message}")
                    return
                }

                callback.onSuccess(result)
            }

            override fun onFailure() {
                callback.onFail()
            }
        })
            .setMessageKey(messageKey)
            .sendRequest()
    }

    /**
     * Publishes a mission-success event to the topic URL for partitionKey, identifying the mission
     * by subId and the user by the stored CUST_ID.
     */
    fun postMissionSuccess(partitionKey: String, subId: String, callback: MissionSuccessCallback) {
        // partitionKey is appended as-is, with no separator added here.
        val url = ServerUrls.topicPublishUrl + partitionKey
        // Falls back to an empty customer id when CUST_ID is unset or null.
        val custId = AccountManager.getInstance(context).getStringOr("CUST_ID", "") ?: ""

        ApiRequest(context, url, POST, false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                val result = Gson().fromJson<FarmMissionSuccessResponse>(
                    response.toString(),
                    object : TypeToken<FarmMissionSuccessResponse>() {}.type
                )

                // Unlike the GET methods, status is compared without a default; a null status
                // still goes to onFail.
                if (result.status == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess()
                } else {
                    callback.onFail("status : ${result.status}, message : ${result.message}")
                }
            }

            override fun onFailure() {
                callback.onFail()
            }
        })
            .setRequestType(1)
            .postObject(
                FarmMissionSuccessRequest(
                    "EAPP",
                    custId,
                    "",
                    "",
                    FarmMissionSuccessData(subId)
                )
            )
    }

    /**
     * Asks whether a mission exists for the given subpage URL, passed as a query parameter on the
     * farm or village exists endpoint.
     */
    fun fetchSubpage(
        service: VillageType,
        subpageUrl: String,
        messageKey: String,
        callback: CheckMissionCallback
    ) {
        val url = if (service == VillageType.Farm) {
            ServerUrls.farmMissionsExistsUrl
        } else {
            ServerUrls.villageMissionsExistsUrl
        }

        // subpageUrl goes through encodeUrl before being appended after "?subpageUrl=", while the
        // base URL is used unchanged.
        ApiRequest(context, url + "?subpageUrl=" + subpageUrl.encodeUrl(), GET, false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                val result = Gson().fromJson<FarmCheckMissionResponse>(
                    response.toString(),
                    object : TypeToken<FarmCheckMissionResponse>() {}.type
                )

                if (result.status ?: 0 != HttpURLConnection.HTTP_OK) {
                    callback.onFail("status : ${result.status}, message : ${result.message}")
                    return
                }

                callback.onSuccess(result)
            }

            override fun onFailure() {
                callback.onFail()
            }
        })
            .setMessageKey(messageKey)
            .sendRequest()
    }

    /**
     * Same request-and-parse flow as fetchSubpage against the status endpoint, with no query
     * parameters.
     */
    fun fetchCheckStatus(service: VillageType, messageKey: String, callback: CheckMissionCallback) {
        val url = if (service == VillageType.Farm) {
            ServerUrls.farmMissionsStatusUrl
        } else {
            ServerUrls.villageMissionsStatusUrl
        }

        ApiRequest(context, url, GET, false, object : ApiCallback {
            override fun onSuccess(response: JSONObject) {
                val result = Gson().fromJson<FarmCheckMissionResponse>(
                    response.toString(),
                    object : TypeToken<FarmCheckMissionResponse>() {}.type
                )

                if (result.status ?: 0 != HttpURLConnection.HTTP_OK) {
                    callback.onFail("status : ${result.status}, message : ${result.message}")
                    return
                }

                callback.onSuccess(result)
            }

            override fun onFailure() {
                callback.onFail()
            }
        })
            .setMessageKey(messageKey)
            .sendRequest()
    }
}
