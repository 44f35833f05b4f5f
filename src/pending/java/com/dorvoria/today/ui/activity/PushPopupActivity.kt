/*
 * Shows a pushed message as a popup over the lock screen and routes its link into the app.
 * onCreate and onNewIntent pass the launch intent to handleIntent, which builds a PushMsg from the
 * extras and picks either an HTML popup in a WebView or a text dialog by message type. Both popups
 * end in manageAppLinkClicked, which parses the message data into a LinkData, opens MainActivity
 * or a deep link, reports the read or click, then clears notifications and finishes. The only kept
 * state is the text dialog, dismissed on a new intent and on stop.
 */
package com.dorvoria.today.ui.activity

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

import com.dorvoria.today.R
import com.tms.sdk.api.request.ReadMsg
import com.tms.sdk.bean.PushMsg
import com.tms.sdk.push.NotificationClickActivity
import com.tms.sdk.push.TMSWebViewBridge

import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper

import model.LinkData

import text.TextUtils

import org.json.JSONArray
import org.json.JSONObject

import type.MsgType

import report.ClickReporter

import logging.TreeLogger

import java.net.URISyntaxException

class PushPopupActivity : NotificationClickActivity() {


  /**
   * Holds only the text popup's dialog; the rich popup lives in the view tree instead. Set by
   * showTextPopup and cleared by dismissDialog.
   */
  private var dialog: AlertDialog? = null

  /**
   * Only a dialog that is currently showing is dismissed and the field cleared; an exception from
   * dismiss is logged rather than thrown.
   */
  private fun dismissDialog() {
    val d = dialog
    if (d?.isShowing == true) {
      try {
        dialog?.dismiss()
        dialog = null

      } catch (e: Exception) {
        TreeLogger.error(e, "")
      }
    }
  }

  /**
   * Later checks override earlier ones: a link holding both path parts yields open_setting, and
   * one holding neither keeps the popup-or-main choice from isPopupLink. Example:
   * ".../vlink/barcode?x" gives open_qr_and_search whatever isPopupLink says.
   */
  private fun resolveCommand(uri: String): String {
    var command: String

    // compose command for intent from link
    command = if (MemberCheckHelper.isPopupLink(uri))
      "open_pop_webpage"
    else
      "open_main_webpage"

    if (uri.contains("/vlink/barcode"))
      command = "open_qr_and_search"

    if (uri.contains("/vlink/setting"))
      command = "open_setting"
    return command
  }

  /**
   * Expects message.data to be JSON with "l" as the link and an optional "lt" as the link type. If
   * the data is not JSON or lacks "l", getString throws before "lt" is read, the exception is
   * logged, and LinkData keeps its default values.
   */
  private fun parseLinkData(message: PushMsg): LinkData {
    val linkData = LinkData()
    try {
      val jsonObject = JSONObject(message.data)
      TreeLogger.json(jsonObject.toString())
      val l = jsonObject.getString("l")
      linkData.link = l
      if (jsonObject.has("lt")) linkData.linkType = jsonObject.getString("lt")
    } catch (e: Exception) {
      DeviceUtils.logException(e)
    }
    return linkData
  }

  private fun openLink(message: PushMsg, linkData: LinkData) {
    val url = linkData.link
    // An empty link skips navigation, but the read or click report below still runs.
    if (url.isNotEmpty()) {
      val l = TextUtils.trim(url)
      val cmd = resolveCommand(l)
      val uri = Uri.parse(l)
      DeviceUtils.trackDeepLink(this, uri, "campaign_push")

      // open MainActivity or PopupActivity
      var deepLink = "emart-today://open_main_webpage/?link=$l"
      if (MemberCheckHelper.isPopupLink(l))
        deepLink = "emart-today://open_pop_webpage/?link=$l"
      TreeLogger.debug("PopupActivity activated: " + EmartApp.instance.splashShown)
      TreeLogger.debug("MainActivity activated: " + MainActivity.isResumed())
      try {
        // When the splash has been shown or MainActivity is resumed, the command and deep link go
        // as extras to MainActivity, and CLEAR_TOP removes activities above an existing instance.
        // Otherwise the deep link is sent through openExternalUri.
        if (EmartApp.instance.splashShown || MainActivity.isResumed()) {
          val intent = Intent(this@PushPopupActivity, MainActivity::class.java)
          intent.putExtra("command", cmd) // send command
          intent.putExtra("uri", deepLink) // send deep link
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          startActivity(intent)
        } else {
          // app not running yet: start it through the deep link
          EmartApp.initialized = true
          openExternalUri(deepLink)
        }
      } catch (e: Exception) {
        DeviceUtils.logException(e)
      }
    }
    // An empty link type sends ReadMsg for the message id; any link type sends ClickReporter for
    // that id instead.
    if (linkData.linkType.isEmpty()) {
      // send read-message to server
      val ids = JSONArray()
      ids.put(message.msgId)
      ReadMsg(this).request(message.msgId) { s, _ -> TreeLogger.debug("TMS ReadMsg request : $s") }
    } else {
      ClickReporter(this).report(message.msgId, true)
    }
  }

  private fun manageAppLinkClicked(message: PushMsg, linkData: LinkData) {
    TreeLogger.info("PUSHPOP.manageAppLinkClicked")
    // The link is opened only when the raw data is non-empty, but notifications are cancelled and
    // the activity finished in every case.
    if (!message.data.isNullOrEmpty())
      openLink(message, linkData)

    cancelNotifications()
  }

  /**
   * cancelAll removes every notification of this app, not only this message, and then the activity
   * finishes, so each call ends the popup.
   */
  private fun cancelNotifications() {
    val notificationManager =
      getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    notificationManager.cancelAll()
    TreeLogger.debug("Cancel all TMS notifications.")
    finish()
  }

  /**
   * Missing extras or a message type other than Rich or Text finish the activity without showing
   * anything.
   */
  private fun handleIntent(intent: Intent) {
    val bundle = intent.extras
    if (bundle != null) {
      val message = PushMsg(bundle)
      when (MsgType.from(message.msgType)) {
        MsgType.Rich ->
          showRichPopup(bundle, message)
        MsgType.Text -> {
          showTextPopup(message)
        }
        else ->
          finish()
      }
    } else {
      finish()
    }
  }

  private fun setLayerType(web: WebView) {
    web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
  }

  @SuppressLint("SetJavaScriptEnabled")
  private fun showRichPopup(bundle: Bundle, notification: PushMsg) {
    // The rich popup needs the HTML in the "message" extra; when it is absent or empty, the
    // notifications are cleared and the activity closes.
    val message = bundle.getString("message")
    if (message.isNullOrEmpty()) {
      cancelNotifications()
      return
    }
    TreeLogger.debug("rich_message : $message")
    val dm = resources.displayMetrics
    // The same returned value is set as both width and height below, so the container is square
    // and centred.
    val popupSize = de.d_2.c(dm.widthPixels, dm.heightPixels)
    val thisView = LayoutInflater.from(this).inflate(R.layout.push_rich_popup, null)
    // root_container comes from activity_push_pop, so setContentView in onCreate must run before
    // this.
    val flayContainer = findViewById<FrameLayout>(R.id.root_container)
    flayContainer.addView(thisView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    val container = thisView.findViewById<View>(R.id.container)
    val viewGroupLayoutParams = container.layoutParams as FrameLayout.LayoutParams
    viewGroupLayoutParams.width = popupSize
    viewGroupLayoutParams.height = popupSize
    viewGroupLayoutParams.gravity = Gravity.CENTER
    container.requestLayout()


    thisView.findViewById<View>(R.id.btn_close).setOnClickListener { cancelNotifications() }

    val web = thisView.findViewById<WebView>(R.id.web)
    // Page scripts reach TMSWebViewBridge under the name "tms"; this relies on JavaScript being
    // enabled below.
    web.addJavascriptInterface(TMSWebViewBridge(applicationContext), "tms")

    val contentSettings = web.settings
    contentSettings.javaScriptEnabled = true
    contentSettings.useWideViewPort = false
    contentSettings.loadWithOverviewMode = true
    web.isVerticalScrollBarEnabled = false
    web.isHorizontalScrollBarEnabled = false
    web.setBackgroundColor(Color.TRANSPARENT)
    web.setBackgroundResource(R.drawable.trans)

    web.webViewClient = object : WebViewClient() {
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // On API 24 and above this string overload returns true without looking at the URL; the
        // request overload handles link clicks there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          return true
        } else {
          handleUrl(url)
        }
      }

      override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return handleUrl(url)
      }

      // A click on the app-link URL runs the same path as the text popup's button; returning true
      // keeps the WebView from loading it.
      private fun handleUrl(url: String): Boolean {
        return if (url.startsWith("emart-today://applink_clicked")) {
          val linkData = parseLinkData(notification)
          manageAppLinkClicked(notification, linkData)
          true
        } else
          false
      }

      // Background and software layer are applied again after each page load, not only before
      // loading.
      override fun onPageFinished(view: WebView, url: String) {
        view.setBackgroundColor(Color.TRANSPARENT)
        setLayerType(web)
      }

      override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // This legacy callback acts only below API 23; from 23 on the request-based overload
        // handles errors and closes the popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
          return

        cancelNotifications()
      }

      override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Any reported load error, subresources included, clears the notifications and closes the
        // popup.
        cancelNotifications()
      }
    }

    web.webChromeClient = object : WebChromeClient() {
      override fun onProgressChanged(view: WebView, newProgress: Int) {}
    }

    setLayerType(web)

    val viewTreeObserver = web.viewTreeObserver
    viewTreeObserver?.addOnPreDrawListener(MeasuredHeightListener(web))
    // The HTML from the extra is loaded directly with no base URL.
    web.loadDataWithBaseURL(null, message, "text/html", "utf-8", null)
  }

  private fun showTextPopup(notification: PushMsg) {
    TreeLogger.debug("push title : ${notification.notiTitle}" + "\npush message\n" + notification.notiMsg)
    // A message with neither title nor text is not shown; the notifications are cleared and the
    // activity closes.
    if (TextUtils.isEmpty(notification.notiTitle) && TextUtils.isEmpty(notification.notiMsg)) {
      cancelNotifications()
      return
    }
    val linkData = parseLinkData(notification)
    try {
      // With a link there are two buttons: detail dismisses and follows the link, close only
      // clears the notifications. Without a link there is a single untitled confirm button that
      // still runs manageAppLinkClicked, which skips navigation but reports when data is
      // non-empty.
      dialog = if (linkData.link.isNotEmpty()) {
        DialogHelper.createDialog(
          this@PushPopupActivity,
          notification.notiTitle,
          notification.notiMsg,
          getString(R.string.show_detail),
          { dialog, _ ->
            dialog.dismiss()
            manageAppLinkClicked(notification, linkData)
          },
          getString(R.string.close),
          { dialog, _ ->
            dialog.dismiss()
            cancelNotifications()
          }
        )
      } else {
        DialogHelper.createDialog(
          this@PushPopupActivity,
          null,
          notification.notiMsg,
          getString(R.string.confirm),
          { dialog, _ ->
            dialog.dismiss()
            manageAppLinkClicked(notification, linkData)
          },
          null,
          null
        )
      }
      dialog?.show()
    } catch (e: Exception) {
      TreeLogger.error(e, "")
    }
  }

  // stops listening once the web view has been measured
  private class MeasuredHeightListener(val view: WebView) : ViewTreeObserver.OnPreDrawListener {
    /**
     * Returning false cancels the current draw pass; the listener removes itself after the first
     * pass in which the WebView has a non-zero measured height.
     */
    override fun onPreDraw(): Boolean {
      if (view.measuredHeight != 0) {
        view.viewTreeObserver.removeOnPreDrawListener(this)
      }
      return false
    }
  }

  private fun openExternalUri(uri: String) {
    try {
      // The intent is parsed, then its action, category and data are replaced. NEW_TASK puts the
      // target in its own task. Only URISyntaxException is caught here, so a failed startActivity
      // reaches the catch in openLink.
      val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
      // do not let the link pick an explicit target
      intent.component = null
      intent.selector = null
      intent.action = Intent.ACTION_VIEW
      intent.addCategory(Intent.CATEGORY_BROWSABLE)
      intent.data = Uri.parse(uri)
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    } catch (e: URISyntaxException) {
      DeviceUtils.logException(e)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    TreeLogger.info("PushPopupActivity.onCreate")
    // The window shows over the lock screen, dismisses the keyguard and keeps the screen on; no
    // transition animation runs. The layout is set before handleIntent because showRichPopup looks
    // up its container.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    window.addFlags(
      WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    )
    overridePendingTransition(0, 0)
    setContentView(R.layout.activity_push_pop)

    handleIntent(intent)
  }

  override fun onNewIntent(intent: Intent) {
    TreeLogger.info("PushPopupActivity.onNewIntent")
    // Any showing dialog is dismissed before the new message is handled, so at most one text popup
    // is visible.
    dismissDialog()
    handleIntent(intent)
    super.onNewIntent(intent)
  }


  override fun onStop() {
    super.onStop()
    TreeLogger.info("PushPopupActivity.onStop")
    // Stopping dismisses a showing text dialog; the activity itself is not finished here.
    dismissDialog()
  }
}
