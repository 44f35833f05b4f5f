/*
 * Hosts an identity-verification web page in a WebView inflated from a layout and reports its
 * progress to a SelfAuthCallback. Construction configures WebView settings and cookies and builds
 * a fixed header map, which loadWithHeaders sends with the request. AuthWebViewClient intercepts
 * each navigation: intent and store links open other apps, app-scheme links go through handleUrl
 * and handleCommand to the callback, and all other links load normally. Page start and finish are
 * forwarded to the callback, and a 30-second timer records a timeout to Crashlytics if the page
 * has not finished. destroy() tears the WebView down, after which loading calls do nothing.
 */
package com.dorvoria.today.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout

import com.dorvoria.today.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

import util.AppEnv
import app.ads.AccountManager as AppServices
import app.ads.CookieStore
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper

import java.util.concurrent.TimeoutException

import web.BaseWebViewClient

import listener.SelfAuthCallback

import logging.TreeLogger

/**
 * 본인인증 SelfAuthWebView
 */
class SelfAuthWebView(ctx: Context, attrs: AttributeSet?) : RelativeLayout(ctx, attrs) {
    /**
     * Main-thread handler that holds only the page-load timeout checks, so clearing all its
     * messages cancels them.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var headers: Map<String, String>? = null

    private var selfAuthCallback: SelfAuthCallback? = null
    var webView: ObservableWebView? = null
        private set
    /**
     * Set false on each page start and true on finish; the timeout check reads it.
     */
    private var pageFinished = false

    init {
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        LayoutInflater.from(context).inflate(R.layout.layout_self_auth_web, this, true)

        // If the layout lacks this view, webView stays null and every setting below is skipped
        // through the ?. calls.
        webView = findViewById<View>(R.id.web_view) as ObservableWebView?
        val settings: WebSettings? = webView?.settings
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        val manager: CookieManager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        // Enables third-party cookies for this WebView only, alongside the global accept flag
        // above.
        manager.setAcceptThirdPartyCookies(webView, true)

        val webViewClient = AuthWebViewClient()
        val webChromeClient = AuthChromeClient()

        webView?.apply {
            this.webViewClient = webViewClient
            this.webChromeClient = webChromeClient
            this.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            this.isVerticalScrollBarEnabled = false
            this.isHorizontalScrollBarEnabled = false
        }

        // Remote DevTools inspection follows the AppEnv flag.
        WebView.setWebContentsDebuggingEnabled(AppEnv.isWebDebugEnabled())

        webView?.settings?.apply {
            javaScriptEnabled = true
            allowContentAccess = true
            loadsImagesAutomatically = true
            allowFileAccess = true
            saveFormData = false
            loadWithOverviewMode = true
            databaseEnabled = true
            domStorageEnabled = true
            // Fixing zoom at 100 keeps page text at its authored size regardless of the system
            // font scale.
            textZoom = 100
            // Every load goes to the network and the cache is not used.
            cacheMode = WebSettings.LOAD_NO_CACHE
            useWideViewPort = true
            javaScriptCanOpenWindowsAutomatically = true

            // for dev의 dev 사전테스트용 환경 설정
            if (AppEnv.getServerType().contains("DEV")) {
                if (AppEnv.isDevTest()) {
                    userAgentString = "Mozilla/5.0 (Linux; Android 13; SM-F721N Build/TP1A.220624.014; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0/emart-dev"
                }
            }
        }

        // Headers are built once, here, so the cookie header carries the cookies CookieStore held
        // at construction time.
        buildHeaders()
    }

    private fun buildHeaders() {
        headers = HashMap<String, String>().also { dict ->
            dict["emart-device"] = context.getString(R.string.app_id)
            dict["emart-market"] = "t_store"
            dict["emart-appversion"] = "5.0.8"
            dict["emart-androidsdkapi"] = Build.VERSION.SDK_INT.toString()
            dict["emart-deviceuuid"] = AppServices.getInstance(context).getStringOrDefault("DEVICE_UUID", "") ?: ""
            dict["osVersion"] = Build.VERSION.RELEASE.toString()
            dict["emart-deviceName"] = Build.MODEL.toString()
            dict["device_status_height"] = "0"
            dict["cookie"] = CookieStore.getInstance().getCookies()
        }
    }

    fun handleUrl(requestUrl: String): Boolean {
        // Error pages are loaded in this WebView directly and reported as handled.
        if (requestUrl.contains("error.html")) {
            webView?.loadUrl(requestUrl)
            return true
        }

        val uri = Uri.parse(requestUrl)
        // App-scheme links count as handled only when they have a host. The host is the command
        // name, so a link whose host is appview_close ends in onClose.
        if (uri.host?.isNotEmpty() == true && requestUrl.startsWith("emart-today://")) {
            TreeLogger.debug("handleCommand, uri:$uri")
            if (requestUrl.startsWith("emart-today")) {
                handleCommand(uri)
            }
            return true
        }
        // False lets the caller treat the URL as an ordinary page.
        return false
    }

    private fun handleCommand(uri: Uri) {
        // Without a callback, commands are dropped.
        if (selfAuthCallback == null) return

        val command = uri.host
        TreeLogger.debug("command: $command")
        // Unknown commands are ignored, but handleUrl has already reported them as handled.
        if (command == "complete_self_auth") {
            selfAuthCallback?.onSelfAuthComplete()
        } else if (command == "appview_close") {
            selfAuthCallback?.onClose()
        } else {
            //알 수 없는 명령어
        }
    }

    fun loadWithHeaders(url: String) {
        // Does nothing after destroy(), since webView is then null.
        headers?.let {
            webView?.loadUrl(url, it)
        }
    }

    fun destroy() {
        try {
            // This call has its own try, so a cookie sync failure does not skip the teardown
            // below.
            DeviceUtils.syncCookies(context)
        } catch (e: Exception) {
            DeviceUtils.logException(e)
        }

        try {
            // Cancels any pending timeout check so it cannot run against a destroyed WebView.
            handler.removeCallbacksAndMessages(null)
            // Detaching the chrome client first stops new dialogs and console callbacks during
            // teardown.
            webView?.webChromeClient = null
            webView?.stopLoading()
            webView?.clearHistory()
            webView?.removeAllViews()
            val root = rootView as ViewGroup
            root.removeView(webView)
            webView?.destroy()
            // Setting this to null makes later loads through loadWithHeaders or handleUrl do
            // nothing.
            webView = null
        } catch (e: Exception) {
            DeviceUtils.logException(e)
        }
        TreeLogger.info("SelfAuthWebView onDestroy")
    }

    fun setSelfAuthCallback(c: SelfAuthCallback?) {
        selfAuthCallback = c
    }

    private inner class AuthChromeClient : android.webkit.WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage): Boolean {
            val cmLevel: android.webkit.ConsoleMessage.MessageLevel? = consoleMessage.messageLevel()
            val logLine: String = consoleMessage.message() + " -- From line " +
                    consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
            // TIP and LOG levels, and a null level, fall through to info.
            when (cmLevel) {
                android.webkit.ConsoleMessage.MessageLevel.ERROR -> TreeLogger.error(logLine)
                android.webkit.ConsoleMessage.MessageLevel.WARNING -> TreeLogger.warn(logLine)
                android.webkit.ConsoleMessage.MessageLevel.DEBUG -> TreeLogger.debug(logLine)
                else -> TreeLogger.info(logLine)
            }
            // True tells WebView the message was handled here.
            return true
        }

        override fun onJsAlert(
            webView: WebView,
            url: String,
            message: String,
            result: android.webkit.JsResult
        ): Boolean {
            // Returning true below means the page's alert() stays blocked until onAlertOk calls
            // result.confirm() from the dialog button.
            DialogHelper.showAlert(context,
                null,
                message,
                { dialog, which -> onAlertOk(result, dialog, which) })
            return true
        }

        override fun onJsConfirm(
            webView: WebView,
            url: String,
            message: String,
            result: android.webkit.JsResult
        ): Boolean {
            // Each button resolves the JsResult, confirm for OK and cancel for Cancel, and that
            // becomes the true or false the page's confirm() call returns.
            DialogHelper.showConfirm(
                context,
                message,
                { dialog, which -> onConfirmOk(result, dialog, which) },
                { dialog, which -> onConfirmCancel(result, dialog, which) }
            )
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            val pageUri = webView?.url?.let { Uri.parse(it) }
            val origin = request.origin
            // Grants every requested resource only when the requester's scheme, host and port all
            // equal the current page's, and denies when there is no page URL. Ports compare as
            // parsed, so an absent page port (-1) does not equal an explicit 443.
            if (pageUri != null &&
                origin.scheme.equals(pageUri.scheme, ignoreCase = true) &&
                origin.host.equals(pageUri.host, ignoreCase = true) &&
                origin.port == pageUri.port
            ) {
                request.grant(request.resources)
            } else {
                request.deny()
            }
        }

        private fun onConfirmOk(
            result: android.webkit.JsResult,
            dialog: DialogInterface,
            confirmButton: Int
        ) {
            dialog.dismiss()
            result.confirm()
        }

        private fun onConfirmCancel(
            result: android.webkit.JsResult,
            dialog: DialogInterface,
            cancelButton: Int
        ) {
            dialog.dismiss()
            result.cancel()
        }

        private fun onAlertOk(
            result: android.webkit.JsResult,
            dialog: DialogInterface,
            confirmButton: Int
        ) {
            dialog.dismiss()
            result.confirm()
        }
    }

    private inner class AuthWebViewClient : BaseWebViewClient() {

        override fun handleUrlLoading(view: WebView, url: String?): Boolean {
            FirebaseCrashlytics.getInstance().log("shouldOverrideUrlLoading url = $url")

            TreeLogger.debug("shouldOverrideUrlLoading: $url")

            // A null URL is left to WebView.
            url ?: return false

            if (url.startsWith("intent://")) {
                var intent: Intent? = null
                try {
                    // A URISyntaxException here leaves intent null, so the not-found branch below
                    // has no package to use.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing component and selector and adding the browsable category makes
                        // the intent resolve only to activities that accept browsable intents, not
                        // to a class named in the link.
                        intent.component = null
                        intent.selector = null
                        context.startActivity(intent)
                    }
                } catch (e: java.net.URISyntaxException) {
                    // bad syntax
                    DeviceUtils.logException(e)
                } catch (e: android.content.ActivityNotFoundException) {
                    // handle application not installed
                    val intentPackageName: String? = intent?.`package`

                    // When no app handles the intent, its package, if named, is opened as a store
                    // details page instead.
                    if (intentPackageName != null && intentPackageName.isNotEmpty()) {
                        val store = Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$intentPackageName"))
                        context.startActivity(store)
                    }
                }
                // Intent links are always consumed, so WebView never tries to load them.
                return true
            }

            // 구글 플레이 스토어 관련 처리 추가
            if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
                val playUri = Uri.parse(url)

                // Example: a details link with id=com.example.app becomes a market intent for
                // com.example.app; without an id nothing opens, but the link is still consumed.
                val packageName = playUri.getQueryParameter("id")

                if (packageName != null && packageName.isNotEmpty()) {
                    val playStore = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                    context.startActivity(playStore)
                }

                return true
            }

            // for app scheme
            try {
                // An exception here is logged and the URL falls through to a normal load.
                if (handleUrl(url)) {
                    return true
                }
            } catch (e: Exception) {
                DeviceUtils.logException(e)
            }

            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            selfAuthCallback?.onPageStarted(url)
            pageFinished = false

            // Each start posts its own check, so redirects can queue several; the next finish
            // removes them all.
            handler.postDelayed({
                if (!pageFinished) {
                    // Only records the timeout with the current URL; loading is not stopped.
                    FirebaseCrashlytics.getInstance().recordException(TimeoutException(webView?.url))
                }
            }, 30000)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.handlePageFinished(view, url, true)
            selfAuthCallback?.onPageFinished(url)
            if (!pageFinished) {
                // Drops every queued timeout check, including those posted by redirects.
                handler.removeCallbacksAndMessages(null)
            }
            pageFinished = true

            // Reaching this close page ends the flow through onClose, as the appview_close command
            // does.
            if (url.startsWith("https://nice.checkplus.co.kr/Common/close.cb")) {
                selfAuthCallback?.onClose()
            }
        }
    }
}
