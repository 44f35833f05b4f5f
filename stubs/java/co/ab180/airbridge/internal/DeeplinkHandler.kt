// Stand-in for the attribution SDK's deep-link handler (co.ab180.airbridge.internal.DeeplinkHandler,
// missing from the tree): what DeeplinkModule calls. A tracking link (on the attribution server's host
// or one of the option's custom domains) is resolved by the attribution server; the deferred deep link
// is asked for once per install with the Play install referrer. The server's address is the setting
// co.ab180.airbridge.ServerUrl.
package co.ab180.airbridge.internal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.common.AirbridgeTrackingLink
import co.ab180.airbridge.common.OnFailure
import co.ab180.airbridge.common.OnSuccess
import co.ab180.airbridge.core.common.network.HttpClient
import co.ab180.airbridge.core.common.network.InternalErrorException
import co.ab180.airbridge.core.common.network.NetworkRetryPolicy
import co.ab180.airbridge.internal.util.CustomDomains
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The three public calls hand their work to request. request runs send on a new thread, resends it
 * after the policy's delay while the error counts as a network error and retries remain, and then
 * posts the parsed answer or the error to the main thread. The deferred call first sets a
 * preference per option name, so every later call returns false. It then reads the install
 * referrer on its own thread, waiting at most ten seconds before asking the server.
 */
class DeeplinkHandler(
    private val context: Context,
    private val option: AirbridgeOption,
    private val httpClient: HttpClient,
) {
    private val serverUrl = System.getProperty("co.ab180.airbridge.ServerUrl", "https://attribution.example")
    private val prefs = context.getSharedPreferences("airbridge-deeplink-${option.name}", Context.MODE_PRIVATE)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun handleDeeplink(intent: Intent?, onSuccess: OnSuccess<Uri>?, onFailure: OnFailure?): Boolean {
        val link = intent?.data ?: return false
        if (!isTrackingLink(link)) return false
        request("deeplink", "url=" + encode(link.toString()), null, onFailure) { answer ->
            onSuccess?.invoke(Uri.parse(answer.getString("deeplink")))
        }
        return true
    }

    fun handleDeferredDeeplink(onSuccess: OnSuccess<Uri>?, onFailure: OnFailure?): Boolean {
        synchronized(prefs) {
            if (prefs.getBoolean(KEY_DEFERRED_HANDLED, false)) return false
            prefs.edit().putBoolean(KEY_DEFERRED_HANDLED, true).apply()
        }
        thread {
            val referrer = installReferrer()
            request("deferred", "referrer=" + encode(referrer), null, onFailure) { answer ->
                onSuccess?.invoke(answer.optString("deeplink").takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })
            }
        }
        return true
    }

    fun createTrackingLink(
        trackingTemplateHash: String,
        variables: Map<String, Any?>,
        onSuccess: OnSuccess<AirbridgeTrackingLink>?,
        onFailure: OnFailure?,
    ) {
        val body = JSONObject().put("template", trackingTemplateHash).put("variables", JSONObject(variables))
        request("links", "", body, onFailure) { answer ->
            onSuccess?.invoke(AirbridgeTrackingLink(Uri.parse(answer.getString("shortURL"))))
        }
    }

    private fun isTrackingLink(link: Uri): Boolean {
        if (link.scheme != "http" && link.scheme != "https") return false
        val host = link.host?.lowercase() ?: return false
        return host == Uri.parse(serverUrl).host || host in CustomDomains.normalizeCustomDomains(context, option)
    }

    /** The install's Play referrer, or "" when the store doesn't answer. */
    private fun installReferrer(): String {
        val client = InstallReferrerClient.newBuilder(context).build()
        val latch = CountDownLatch(1)
        var referrer = ""
        client.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    referrer = runCatching { client.installReferrer.installReferrer }.getOrNull() ?: ""
                    client.endConnection()
                }
                latch.countDown()
            }

            override fun onInstallReferrerServiceDisconnected() {
                latch.countDown()
            }
        })
        latch.await(REFERRER_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        return referrer
    }

    /** Sends a request to the attribution server off the main thread; callbacks come on the main thread. */
    private fun request(path: String, query: String, body: JSONObject?, onFailure: OnFailure?, onAnswer: (JSONObject) -> Unit) {
        thread {
            val retryPolicy = NetworkRetryPolicy()
            var result = runCatching { send(path, query, body) }
            // A server error (5xx) or a lost connection is sent again after the policy's delay.
            while (result.exceptionOrNull()?.let { retryPolicy.isNetworkException(it) } == true && retryPolicy.canRetry()) {
                retryPolicy.failed()
                Thread.sleep(retryPolicy.getDelayInMillis())
                result = runCatching { send(path, query, body) }
            }
            mainHandler.post {
                result.fold({ onAnswer(it) }, { onFailure?.invoke(it) })
            }
        }
    }

    private fun send(path: String, query: String, body: JSONObject?): JSONObject {
        val connection = httpClient.openHttpURLConnection(URL("$serverUrl/${encode(option.name)}/$path?$query"))
        connection.setRequestProperty("Authorization", "Bearer ${option.token}")
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        try {
            val code = connection.responseCode
            if (code >= 500) throw InternalErrorException(code, "attribution server answered $code")
            if (code != 200) throw IllegalStateException("attribution server answered $code")
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

    private companion object {
        const val KEY_DEFERRED_HANDLED = "deferred_deeplink_handled"
        const val REFERRER_TIMEOUT_SECONDS = 10L
    }
}
