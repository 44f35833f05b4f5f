/*
 * Collects URL and intent helpers: a lenient query-string parser, launchers that turn intent: or
 * plain URIs into activity starts, a mailto builder carrying device details, and login checks read
 * from AccountManager and CookieStore. The three parse-based launchers share one path: parse with
 * Intent.URI_INTENT_SCHEME, add CATEGORY_BROWSABLE, clear component and selector, start, and pass
 * the exceptions they catch to AppHelper.logNonFatal instead of throwing. No method keeps state,
 * so calls can come in any order.
 */
package com.dorvoria.today.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import logging.logDebug
import com.dorvoria.today.R
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.FingerprintChecker
import app.payment.FingerprintAvailability
import java.net.URISyntaxException

object LinkHelper {

    fun parseQueryParams(url: String): Map<String, String?> {
        val queryParams: HashMap<String, String?> = HashMap<String, String?>()
        // '#' and "%26" become tokens before parsing, so a fragment cannot cut the query short and
        // the decoded query does not turn an encoded ampersand into a separator. The tokens are
        // restored only in values. Example: "x?a=1%262" yields a="1&2".
        val uri: Uri = Uri.parse(url.replace("#", "emart_sharp").replace("%26", "emart_amp"))
        val query: String? = uri.query
        if (query != null) {
            // '^' and a literal "&amp;" become a token that reads back as '&' inside values. This
            // keeps "&amp;" from acting as a pair separator, so "a=1&amp;b=2" yields a="1&b=2".
            var tokenizedQuery = query.replace("^", "emart_return").replace("&amp;", "emart_return")
            // dropLastWhile removes trailing empty pieces, so "a=1&" yields only a. A repeated key
            // keeps its last value.
            for (pair in tokenizedQuery.split("&").dropLastWhile { it.isEmpty() }.toTypedArray()) {
                val arsegment =
                    pair.split("=").dropLastWhile { it.isEmpty() }.toTypedArray()
                // Empty pairs (e.g. "&&" or "=") carry no key
                if (arsegment.isEmpty()) {
                    continue
                }
                // A bare key maps to "". "flag=" also lands here, because its trailing empty piece
                // is dropped.
                if (arsegment.size == 1) {
                    queryParams[arsegment[0]] = ""
                } else {
                    // The value is everything after the first '=' rather than the second split
                    // piece, so "t=a=b" gives t="a=b".
                    val index = pair.indexOf("=") + 1
                    try {
                        val vv =
                            pair.substring(index).replace("emart_return", "&")
                        queryParams[arsegment[0]] =
                            vv.replace("emart_sharp", "#").replace("emart_amp", "&")
                    } catch (ignored: Exception) {
                        AppHelper.logNonFatal(ignored)
                        queryParams[arsegment[0]] = ""
                    }
                }
            }
        }
        return queryParams
    }

    fun getParam(key: String?, hashMap: Map<String, String?>): String? {
        return hashMap.get(key)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context, including an application context, start the intent.
     * A bad URI or a missing handler is logged and nothing opens.
     */
    fun openExternalUrl(context: Context, url: String) {
        try {
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // With component and selector cleared, only the intent's action, data and categories
            // decide the target, so the URI cannot name an explicit component.
            intent.setComponent(null)
            intent.setSelector(null)
            context.startActivity(intent)
        } catch (ignored: Exception) {
            AppHelper.logNonFatal(ignored)
        }
    }

    /**
     * This follows openExternalUrl, but an empty string returns at once and a non-Activity context
     * launches nothing.
     */
    fun openIntentUrl(context: Context, contents: String) {
        if (contents.isEmpty()) {
            return
        }

        try {
            val intent = Intent.parseUri(contents, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setComponent(null)
            intent.setSelector(null)
            if (context is Activity) {
                // Request code -1 asks for no result. startActivityIfNeeded returns false without
                // launching when the current activity is the only handler.
                context.startActivityIfNeeded(intent, -1)
            }
        } catch (ignored: Exception) {
            AppHelper.logNonFatal(ignored)
        }
    }

    fun openYoutubeVideo(context: Context, videoId: String) {
        // This method has no catch, so if nothing handles the vnd.youtube: scheme, the
        // startActivity exception reaches the caller.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$videoId"))
        intent.putExtra("VIDEO_ID", videoId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // API 34 and up use overrideActivityTransition, and older versions use
        // overridePendingTransition. A non-Activity context gets no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            (context as? Activity)?.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                R.anim.ENTER_EXIT_ANIM,
                R.anim.ENTER_EXIT_ANIM
            )
        } else {
            (context as? Activity)?.overridePendingTransition(
                R.anim.ENTER_EXIT_ANIM,
                R.anim.ENTER_EXIT_ANIM
            )
        }
    }

    /**
     * Unlike the public launchers, this adds no CATEGORY_DEFAULT or NEW_TASK flag. It catches only
     * URISyntaxException and ActivityNotFoundException.
     */
    private fun openUrlInActivity(activity: Activity, url: String) {
        val intent: Intent
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)!!
        } catch (e: URISyntaxException) {
            AppHelper.logNonFatal(e)
            return
        }

        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setComponent(null)
        intent.setSelector(null)
        try {
            activity.startActivityIfNeeded(intent, -1)
        } catch (ignored: ActivityNotFoundException) {
            AppHelper.logNonFatal(ignored)
        }
    }

    fun sendEmail(activity: Activity, email: String?) {
        val systemVersion = Build.VERSION.RELEASE

        // The body starts with five blank lines, followed by four numbered device lines. The
        // subject and body go into the mailto URI as plain text.
        var info = "\n"
        info += "\n"
        info += "\n"
        info += "\n"
        info += "\n"
        info += "1. System : " + "android"
        info += "\n"
        info += "2. Model : " + Build.MODEL
        info += "\n"
        info += "3. OS : " + systemVersion
        info += "\n"
        info += "4. App Version : 5.2.4"
        val subject = activity.resources.getString(R.string.EMAIL_SUBJECT)
        openUrlInActivity(
            activity,
            "mailto:$email?subject=$subject&body=$info"
        )
    }

    /**
     * If CUST_ID2 is missing or null, the result is "" and never null.
     */
    fun getCustomerId(context: Context): String {
        return AccountManager.getInstance(context)
            .getStringOr("CUST_ID2", "") ?: ""
    }

    /**
     * Either a non-empty stored customer id or a customer id in CookieStore counts as logged in.
     */
    fun isLoggedIn(context: Context): Boolean {
        return (getCustomerId(context).length > 0) || (CookieStore.getInstance().hasCustomerId)
    }

    /** The device has a fingerprint sensor (API 23+). */
    fun isFingerprintSupported(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && FingerprintChecker.getAvailability(context) != FingerprintAvailability.NoHardware
    }

    /**
     * AUTO_LOGIN is compared to "Y" ignoring case, and a null value compares false.
     * CookieStore.isLoggedIn is the fallback.
     */
    fun isAutoLogin(context: Context): Boolean {
        if ("Y".equals(
                AccountManager.getInstance(context).getString("AUTO_LOGIN"),
                true
            )
        ) {
            return true
        } else if (CookieStore.getInstance().isLoggedIn) {
            return true
        } else {
            return false
        }
    }

    fun getOriginLink(uri: Uri): String {
        val orig_uri = uri.toString()
        val link_key_pattern = "link="
        var origin_link = ""

        val start_index = orig_uri.indexOf(link_key_pattern)
        if (start_index != -1) {
            origin_link = uri.toString().substring(start_index + link_key_pattern.length)
        }

        logDebug("origin_link : $origin_link")
        return origin_link
    }

    // True for http(s) links whose image_pop query parameter is "true"
    fun isImagePopup(url: String?): Boolean {
        // A null url returns false through the elvis.
        val uri = Uri.parse(url ?: return false)
        if (uri != null && !uri.scheme.isNullOrEmpty()) {
            // The scheme check is a prefix test, so both http and https pass. Anything
            // getQueryParameter throws is logged and the result is false.
            if (uri.scheme?.startsWith("http") == true) {
                try {
                    val isImagePopupParam = uri.getQueryParameter("image_pop")
                    if (isImagePopupParam != null && isImagePopupParam.length > 0) {
                        if ("true".equals(
                                isImagePopupParam,
                                ignoreCase = true
                            )
                        ) {
                            return true
                        }
                    }
                } catch (ignored: Exception) {
                    AppHelper.logNonFatal(ignored)
                }
            }
        }
        return false
    }
}
