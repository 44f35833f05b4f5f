package com.dorvoria.today.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import q4.Command
import logging.TreeLogger
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class DynamicLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this@DynamicLinkActivity

        // Both listeners are registered with this activity, so they are removed if the activity
        // stops before the lookup completes.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData -> onDynamicLinkSuccess(activity, pendingDynamicLinkData) }
            .addOnFailureListener(this) { e -> onDynamicLinkFailure(activity, e) }
    }

    private fun onDynamicLinkSuccess(activity: DynamicLinkActivity, data: PendingDynamicLinkData?) {
        val deepLink: Uri? = data?.link
        TreeLogger.i("firebase deep link: $deepLink")

        if (deepLink != null) {
            activity.openTargetPage(deepLink)
        }

        // This runs whether or not the data carried a link, so an empty result closes the activity
        // without opening anything.
        activity.finish()
    }

    private fun onDynamicLinkFailure(activity: DynamicLinkActivity, e: Exception) {
        DeviceUtils.logException(e)
        activity.finish()
    }

    private fun openTargetPage(uri: Uri) {
        var startWithDeepLink = MemberCheckHelper.getTargetUrl(uri)
        TreeLogger.i("startWithDeepLink = $startWithDeepLink")

        try {
            // If decoding throws, the exception is logged and the undecoded value is still used
            // for the link below.
            startWithDeepLink = URLDecoder.decode(startWithDeepLink, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            DeviceUtils.logException(e)
        } catch (e: IllegalArgumentException) {
            DeviceUtils.logException(e)
        }

        TreeLogger.i("decode startWithDeepLink = $startWithDeepLink")

        val linkUrl = "emart-today://open_main_webpage/?link=$startWithDeepLink"
        val intent = Intent(this, MainActivity::class.java)

        // When the main screen is not visible, the link goes in as a launch extra. When it is
        // already showing, it is sent as the Main command with the same URL under "uri".
        if (!EmartApp.getInstance().mainVisible) {
            intent.putExtra("extra_link_url", linkUrl)
        } else {
            intent.putExtra("command", Command.Main.value)
            intent.putExtra("uri", linkUrl)
        }

        startActivity(intent)
    }
}
