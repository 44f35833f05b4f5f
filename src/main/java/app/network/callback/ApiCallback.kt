package app.network.callback

import org.json.JSONObject

/** The answer of an ApiRequest: the parsed JSON body, or a failure (offline, error status, bad body). */
interface ApiCallback {
    fun onSuccess(response: JSONObject)
    fun onFailure()
}
