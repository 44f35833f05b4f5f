/*
 * Shows an incoming push message as a popup that can appear over the lock screen and keeps the
 * screen on. A plain text message becomes an alert dialog, and a rich message becomes an HTML page
 * in a square WebView card. handleIntent builds a PushMsg from the intent extras and picks the
 * path by message type. Following the message's link runs manageAppLinkClicked, which routes the
 * link and marks the message read, then clears notifications and finishes. The alertDialog field
 * is shared state: it is closed on onStop and before a new intent is handled.
 */
package com.dorvoria.today.presentation.activity.push

import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.config.PushMsgType
import app.ui.support.DialogHelper
import com.dorvoria.today.ui.activity.EmartApp
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.remote.api.AppInfoApi
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.tms.sdk.api.request.ReadMsg
import com.tms.sdk.bean.PushMsg
import com.tms.sdk.push.NotificationClickActivity
import com.tms.sdk.push.TMSWebViewBridge
import logging.TreeLogger
import model.PushLink
import org.json.JSONArray
import org.json.JSONObject
import screen.ScreenUtils
import text.TextUtils
import java.net.URISyntaxException

/**
 * Activity that displays a popup message.
 */
class PushPopupActivity : NotificationClickActivity() {

    /**
     * Dialog created by showTextDialog, kept so dismissDialog can close it; null when no text
     * dialog has been created or after a successful dismiss.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TreeLogger.trace("PushPopupActivity.onCreate")
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Uses the API 34 transition call where available and the older call otherwise, with the
        // same animation for enter and exit.
        if (Build.VERSION.SDK_INT >= 34) {
            overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_OPEN,
                R.anim.push_popup_transition,
                R.anim.push_popup_transition
            )
        } else {
            overridePendingTransition(R.anim.push_popup_transition, R.anim.push_popup_transition)
        }
        setContentView(R.layout.activity_push_popup)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        TreeLogger.trace("PushPopupActivity.onNewIntent")
        // Closes the previous message's dialog first, so dialogs do not stack and alertDialog
        // points at the new one.
        dismissDialog()
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onStop() {
        super.onStop()
        TreeLogger.trace("PushPopupActivity.onStop")
        // Closing the dialog when the activity stops keeps the dialog window from outliving a
        // hidden activity.
        dismissDialog()
    }

    /**
     * The field is cleared only after a successful dismiss; a dialog that is not showing keeps its
     * reference, and a failing dismiss is only logged.
     */
    private fun dismissDialog() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            try {
                alertDialog!!.dismiss()
                alertDialog = null
            } catch (e: Exception) {
                TreeLogger.error(e, "")
            }
        }
    }

    private fun handleIntent(intent: Intent) {
        val extras = intent.extras

        // With no extras, or a type other than Text or Rich, the activity finishes without showing
        // anything.
        if (extras != null) {
            val pushMsg = PushMsg(extras)
            val msgType = pushMsg.msgType // message type
            val pmt = PushMsgType.fromType(msgType)

            when (pmt) {
                PushMsgType.Text -> showTextDialog(pushMsg)
                PushMsgType.Rich -> showRichPopup(extras, pushMsg)
                else -> finish()
            }
        } else {
            finish()
        }
    }

    /**
     * An empty link skips all navigation, but the message is still marked read below.
     */
    private fun processPushLink(pushMsg: PushMsg, pushLink: PushLink) {
        val link = pushLink.link

        if (link.isNotEmpty()) {
            val url = TextUtils.trim(link)
            val command: String
            // The target command comes from the image-popup test. Settings and barcode paths
            // override it, so a link containing "/vlink/setting" sends "open_setting", while
            // urlFinal still follows only the image-popup test.
            if (LinkHelper.isImagePopup(url)) {
                command = "open_pop_webpage"
            } else {
                command = "open_main_webpage"
            }

            val command_final: String =
                if (url.contains("/vlink/setting")) "open_setting"
                else if (url.contains("/vlink/barcode")) "open_qr_and_search"
                else command

            val uri = Uri.parse(url)
            AppHelper.pushFirebaseEvent(this, uri, "campaign_push")
            // The trimmed link is embedded as is, without encoding, as the link query of the
            // custom-scheme URI.
            val urlFinal = if (LinkHelper.isImagePopup(url)) "emart-today://open_pop_webpage/?link=$url" else
                "emart-today://open_main_webpage/?link=$url"

            TreeLogger.debug("PopupActivity activated: ${EmartApp.getInstance().splashShown}")
            TreeLogger.debug("MainActivity activated: ${MainActivity.isResumed}")

            try {
                // If the splash has not been shown and MainActivity is not resumed, the app is
                // marked initialized and the URI is opened as a new task. Otherwise MainActivity
                // is brought forward with CLEAR_TOP and the command and URI as extras. Any failure
                // is logged as non-fatal.
                if (!EmartApp.getInstance().splashShown && !MainActivity.isResumed) {
                    EmartApp.isInitialized = true
                    openUriIntent(urlFinal)
                } else {
                    val mainIntent = Intent(this, MainActivity::class.java).apply {
                        putExtra("command", command_final)
                        putExtra("uri", urlFinal)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    startActivity(mainIntent)
                }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }
        }

        // An empty link type reports the read through the TMS ReadMsg request; any other type goes
        // through AppInfoApi.
        if (pushLink.linkType.isEmpty()) {
            val array = JSONArray()
            array.put(pushMsg.msgId)
            ReadMsg(this).request(pushMsg.msgId) { s: String, _: JSONObject? ->
                TreeLogger.debug("TMS ReadMsg request : $s")
            }
        } else {
            AppInfoApi(this).markMessageRead(pushMsg.msgId, true)
        }
    }

    private fun manageAppLinkClicked(pushMsg: PushMsg, pushLink: PushLink) {
        TreeLogger.trace("PUSHPOP.manageAppLinkClicked")
        // Link routing needs message data. Either way the notifications are cleared and the
        // activity finishes.
        if (!pushMsg.data.isNullOrEmpty()) {
            processPushLink(pushMsg, pushLink)
        }
        cancelNotificationsAndFinish()
    }

    private fun cancelNotificationsAndFinish() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears every notification posted by this app, not only the one for this message.
        notificationManager.cancelAll()

        TreeLogger.debug("Cancel all TMS notifications.")
        finish()
    }

    private fun enableSoftwareLayer(view: WebView) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The HTML comes from the "message" extra; when it is missing or empty, the popup closes at
     * once.
     */
    private fun showRichPopup(extras: Bundle, pushMsg: PushMsg) {
        val html = extras.getString("message")

        if (html.isNullOrEmpty()) {
            cancelNotificationsAndFinish()
            return
        }

        TreeLogger.debug("rich_message : $html")

        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        val size = ScreenUtils.squareSize(width, height)

        // Add popup view
        val popupView = LayoutInflater.from(this).inflate(R.layout.layout_push_rich_popup, null)
        val parent = findViewById<FrameLayout>(R.id.root_layout)// 최상위 레이아웃
        parent.addView(popupView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Initialize size & position issue
        val bodyLayout = popupView.findViewById<View>(R.id.body_layout)
        // The card body is sized to a centered square whose side comes from the screen's pixel
        // width and height.
        val bodyLayoutParams = bodyLayout.layoutParams as FrameLayout.LayoutParams
        bodyLayoutParams.width = size
        bodyLayoutParams.height = size
        bodyLayoutParams.gravity = Gravity.CENTER
        bodyLayout.requestLayout()

        //close button listener
        popupView.findViewById<View>(R.id.close_button).setOnClickListener { cancelNotificationsAndFinish() }

		// Webview initialize and support TMS bridge
        val webView = popupView.findViewById<WebView>(R.id.web_view)
        // Exposes the bridge to page scripts as the "tms" object; it works only because JavaScript
        // is enabled just below.
        webView.addJavascriptInterface(TMSWebViewBridge(applicationContext), "tms")

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = false
        settings.loadWithOverviewMode = true

        //hide scroll of webView
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false

        //transparent background of webView
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setBackgroundResource(R.drawable.bg_push_popup_web_view)

        webView.webViewClient = object : WebViewClient() {
            // Only URLs starting with the applink_clicked scheme are taken over. The link acted on
            // is parsed from the message data, not from the clicked URL. Returning false lets the
            // WebView load any other URL itself.
            private fun handleUrl(url: String): Boolean {
                if (url.startsWith("emart-today://applink_clicked")) {
                    val pushLink = parseLink(pushMsg)
                    manageAppLinkClicked(pushMsg, pushLink)
                    return true
                }

                return false
            }
            override fun onPageFinished(view: WebView, url: String) {
                // Reapplies the transparent background and software layer once the page has
                // loaded.
                view.setBackgroundColor(Color.TRANSPARENT)
                enableSoftwareLayer(webView)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Only a main-frame failure closes the popup; failed sub-resources such as images
                // are ignored.
                if (request != null && request.isForMainFrame) {
                    cancelNotificationsAndFinish()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(url)
            }

            // Both overloads route through handleUrl, so older and newer platform versions
            // intercept the same links.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return handleUrl(url)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        }

        enableSoftwareLayer(webView)

        val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {

            // Returning false cancels each draw pass until the WebView has a non-zero measured
            // height. The pass that removes the listener is skipped as well.
            override fun onPreDraw(): Boolean {

                if (webView.measuredHeight != 0) {
                    webView.viewTreeObserver.removeOnPreDrawListener(this)
                }

                return false
            }
        }

        // The listener is attached before loading, so the card is not drawn while the page is
        // still empty.
        webView.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        //load the rich html message into webView
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    private fun showTextDialog(pushMsg: PushMsg) {
        TreeLogger.debug("push title : ${pushMsg.notiTitle}\npush message\n${pushMsg.notiMsg}")

        // Push title is empty && push message is empty
        if (TextUtils.isEmpty(pushMsg.notiTitle) && TextUtils.isEmpty(pushMsg.notiMsg)) {
            cancelNotificationsAndFinish()
            return
        }

        val pushLink = parseLink(pushMsg)

        try {
            // With a link, the dialog shows the title, the message, a link button and a close
            // button. Without one, it shows only the message and a confirm button. That button
            // still runs manageAppLinkClicked, which marks the message read.
            alertDialog = if (pushLink.link.isNotEmpty()) {
                DialogHelper.createDialog(
                    this,
                    pushMsg.notiTitle,
                    pushMsg.notiMsg,
                    getString(R.string.push_popup_link_button),
                    { dlg, _ ->
                        dlg.dismiss()
                        manageAppLinkClicked(pushMsg, pushLink)
                    },
                    getString(R.string.push_popup_close_button),
                    { dlg, _ ->
                        dlg.dismiss()
                        cancelNotificationsAndFinish()
                    })
            } else {
                DialogHelper.createDialog(
                    this,
                    null,
                    pushMsg.notiMsg,
                    getString(R.string.push_popup_confirm_button),
                    { dlg, _ ->
                        dlg.dismiss()
                        manageAppLinkClicked(pushMsg, pushLink)
                    },
                    null,
                    null
                )
            }
            // Any failure to create or show the dialog is only logged, which leaves the activity
            // open with no dialog.
            alertDialog?.apply { show() }
        } catch (e: Exception) {
            TreeLogger.error(e, "")
        }
    }

    private fun openUriIntent(uri: String) {
        try {
            // The intent is parsed from the URI, then its action, category and data are
            // overwritten. It is started in a new task with CLEAR_TOP. Only a syntax error is
            // caught here; other failures reach the caller's catch.
            val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME).apply {
                action = Intent.ACTION_VIEW
                addCategory(Intent.CATEGORY_BROWSABLE)
                data = Uri.parse(uri)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            startActivity(intent)
        } catch (e: URISyntaxException) {
            AppHelper.logNonFatal(e)
        }
    }

    /**
     * Message data is read as JSON. The link key is required: if it is missing or the data is not
     * JSON, the error is logged and a default PushLink is returned without reading the link type.
     * The type key is optional.
     */
    private fun parseLink(pushMsg: PushMsg): PushLink {
        val pushLink = PushLink()
		
        try {
            val jsonObject = JSONObject(pushMsg.data)
            TreeLogger.json(jsonObject.toString())
            pushLink.link = jsonObject.getString(KEY_TMS_PUSH_LINK)

            if (jsonObject.has(KEY_TMS_PUSH_LINK_TYPE)) {
                pushLink.linkType = jsonObject.getString(KEY_TMS_PUSH_LINK_TYPE)
            }
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        return pushLink
    }

    /**
     * Keys used in the push data JSON for the link and its link type.
     */
    companion object {
        private const val KEY_TMS_PUSH_LINK = "l"
        private const val KEY_TMS_PUSH_LINK_TYPE = "lt"
    }
}
