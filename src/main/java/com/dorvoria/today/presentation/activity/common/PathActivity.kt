/*
 * Serves as a pass-through entry point for deeplink intents. It resolves the intent's URI,
 * rewrites the alternate scheme names to the app scheme, starts MainActivity with the link and
 * finishes itself. resolveDeeplink passes the final URI to a callback, either from the Airbridge
 * SDK or from its own scheme rewriting, and handleUri then picks a route by scheme.
 * removeAbxTidParam strips one query parameter before the URL is decoded.
 */
package com.dorvoria.today.presentation.activity.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import co.ab180.airbridge.Airbridge
import com.dorvoria.today.ui.activity.EmartApp
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.presentation.activity.main.MainActivity
import java.net.URLDecoder
import logging.TreeLogger

class PathActivity : Activity() {

    /**
     * Resolves the deeplink target of the intent, mapping Airbridge and Selvedex schemes to emart-today.
     */
    private fun resolveDeeplink(intent: Intent, onResolved: (Uri) -> Unit) {
        // An intent with no data returns without calling onResolved; onCreate still finishes.
        var target = intent.data ?: return
        try {
            TreeLogger.debug("target: $target")
            var targetUrl = target.toString()
            // When Airbridge claims the intent, it returns true and delivers the URI through this
            // lambda, which is then the only caller of onResolved. The Airbridge-form scheme name
            // is swapped for the app scheme.
            val isAirbridgeDeeplink = Airbridge.handleDeeplink(intent) { uri: Uri ->
                targetUrl = uri.toString()
                TreeLogger.info("Airbridge targetUrl : $targetUrl")
                if (targetUrl.contains("emart-airbridge")) {
                    target = targetUrl.replace("emart-airbridge", "emart-today").toUri()
                }
                onResolved(target)
            }
            TreeLogger.debug("isAirbridgeDeeplink: $isAirbridgeDeeplink")
            // Reached only for non-Airbridge links, so onResolved is called from one path or the
            // other. Any exception is logged, and onResolved is then not called.
            if (!isAirbridgeDeeplink) {
                if (target.scheme != null && targetUrl.contains("emart-selvedex")) {
                    // The parameter is removed while the URL is still encoded, so & and = inside
                    // encoded values cannot split segments. URLDecoder then turns %xx escapes and
                    // plus signs into characters.
                    targetUrl = removeAbxTidParam(targetUrl)
                    TreeLogger.debug("removeAbxTidParam url: $targetUrl")
                    targetUrl = URLDecoder.decode(
                        targetUrl, "utf-8"
                    )
                    TreeLogger.debug("decode url: $targetUrl")
                    if (targetUrl.contains("emart-selvedex")) {
                        target = targetUrl.replace(
                            "emart-selvedex", "emart-today"
                        ).toUri()
                    }
                } else if (target.scheme != null && targetUrl.contains("emart-airbridge")) {
                    target = targetUrl.replace("emart-airbridge", "emart-today").toUri()
                }
                onResolved(target)
            }
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    /**
     * Brings the running app to the front when the main screen is reported visible, and otherwise
     * starts MainActivity; the URI is not passed on.
     */
    private fun routeToLogin() {
        if (EmartApp.getInstance().mainVisible) {
            AppHelper.bringAppToFront(this)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    private fun routeUri(
        uri: Uri
    ) {
        val action = uri.host
        val i = Intent(this, MainActivity::class.java)
        // The Firebase event is pushed only when the application class reports that it is not
        // initialized.
        if (!EmartApp.isInitialized) {
            AppHelper.pushFirebaseEvent(this, uri, "campaign_mms")
        }
        // With the main screen visible, both the host (as command) and the full URI go as extras.
        // Otherwise the full URI goes as extra_link_url, except for the launch_app host, which
        // starts MainActivity with no link extras.
        if (EmartApp.getInstance().mainVisible) {
            i.putExtra("command", uri.host)
            i.putExtra("uri", uri.toString())
        } else if ("launch_app" != action) {
            val urlStr = uri.toString()
            i.putExtra("extra_link_url", urlStr)
        }
        startActivity(i)
    }

    /**
     * finish() runs as soon as resolveDeeplink returns; this activity shows no UI of its own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        resolveDeeplink(intent) { targetUri ->
            handleUri(targetUri)
        }
        finish()
    }

    private fun handleUri(targetUri: Uri?) {
        if (targetUri != null) {
            val action = targetUri.host
            // A null or empty host drops the link. The scheme then picks routeUri for the app
            // scheme or routeToLogin for the isp scheme, and any other scheme is ignored.
            if (action != null && action.isNotEmpty()) {
                val scheme = targetUri.scheme
                if ("emart-today" == scheme) {
                    routeUri(targetUri)
                } else if ("emart-isp" == scheme) {
                    routeToLogin()
                }
            }
        }
    }

    /**
     * Removes the abx_tid query parameter from the given URL.
     */
    private fun removeAbxTidParam(temp: String): String {
        val uri = temp.toUri()
        val query = uri.encodedQuery ?: return temp
        // A bare trailing '?' gives an empty query, which is removed by setting it to null.
        if (query.isEmpty()) return uri.buildUpon().encodedQuery(null).build().toString()

        // Keys are decoded before comparing, so abx%5Ftid also matches, and a segment without '='
        // is taken whole as the key. Example: a=1&&abx_tid=x&b=2 becomes a=1&b=2, while abx_tid=x
        // alone leaves an empty string, so the query and its '?' are dropped.
        val cleaned = query.split('&')
            .filter { it.isNotEmpty() }
            .filterNot { pairRaw ->
                val encodedKey = pairRaw.substringBefore('=')
                Uri.decode(encodedKey) == "abx_tid"
            }
            .joinToString("&")

        return uri.buildUpon()
            .encodedQuery(cleaned.ifEmpty { null })
            .build()
            .toString()
    }
}
