package com.dorvoria.today.presentation.component.webview

import android.content.ActivityNotFoundException
import android.content.Context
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
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import callback.SelfAuthCallback
import com.dorvoria.today.core.util.AppHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.ServerConfig
import app.ui.support.DialogHelper
import logging.TreeLogger
import com.dorvoria.today.R
import app.webview.BaseWebViewClient
import java.net.URISyntaxException
import java.util.HashMap
import java.util.concurrent.TimeoutException

class SelfAuthWebView : RelativeLayout {

    /**
     * Null only after releaseWebView; every use goes through safe calls, so calls made after
     * release do nothing.
     */
    private var webView: ObservableWebView? = null
    private var selfAuthCallback: SelfAuthCallback? = null
    /**
     * Built once during construction, so the cookie header keeps the value read at that moment;
     * later cookie changes are not reflected here.
     */
    private var headers: Map<String, String>? = null
    /**
     * Set to false on every page start and to true on every page finish; onLoadTimeout reads it to
     * decide whether the page never finished.
     */
    private var loaded = false
    /**
     * Main-looper handler that holds only the pending load-timeout runnables, so clearing it with
     * null removes every pending timeout.
     */
    private val handler = Handler(Looper.getMainLooper())

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView()
    }

    private fun initWebView() {
        LayoutInflater.from(context).inflate(R.layout.self_auth_web_view, this, true)

        webView = findViewById(R.id.web_view)
        // HTTPS pages may not load HTTP subresources.
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled per WebView instance, so this must run after
        // findViewById has assigned webView.
        cookieManager.setAcceptThirdPartyCookies(this.webView, true)

        val client = SelfAuthWebViewClient()
        val chromeClient = DialogWebChromeClient()
        webView?.webViewClient = client
        webView?.webChromeClient = chromeClient
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        // This is a process-wide static setting, so it affects every WebView in the app, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(ServerConfig.isWebViewDebuggable)

        val webSettings = webView?.settings
        if (webSettings != null) {
            webSettings.javaScriptEnabled = true
            webSettings.allowContentAccess = true
            webSettings.loadsImagesAutomatically = true
            webSettings.allowFileAccess = true
            webSettings.saveFormData = false
            webSettings.loadWithOverviewMode = true
            webSettings.databaseEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.textZoom = 100
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.useWideViewPort = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            // The custom user agent is set only when the server type name contains DEV and the
            // flag is on; otherwise the WebView default is kept.
            if (ServerConfig.webServerType.contains("DEV") && ServerConfig.isUseUserAgent) {
                // 개발환경에서만
                webSettings.userAgentString = "Mozilla/5.0 (Linux; Android 13; SM-F721N Build/TP1A.220624.014; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0/emart-dev"
            }
        }

        buildHeaders()
    }

    private fun buildHeaders() {
        headers = HashMap<String, String>().apply {
            put("emart-device", context.getString(R.string.device_type))
            put("emart-market", "t_store")
            put("emart-appversion", "5.2.4")
            put("emart-androidsdkapi", Build.VERSION.SDK_INT.toString())
            // Falls back to an empty string when no UUID is stored, so the map never holds a null
            // value.
            put("emart-deviceuuid", AccountManager.getInstance(context).getStringOr("DEVICE_UUID", "") ?: "")
            put("osVersion", Build.VERSION.RELEASE.toString())
            put("emart-deviceName", Build.MODEL.toString())
            put("device_status_height", "0")
            put("cookie", CookieStore.getInstance().getRawCookie())
        }
    }

    /**
     * The URI host is the command. For example, a custom-scheme URL whose host is
     * complete_self_auth calls onSelfAuthComplete. Unknown hosts, and any command when no callback
     * is set, are ignored.
     */
    private fun handleCommand(uri: Uri) {
        selfAuthCallback?.run {
            val command = uri.host
            TreeLogger.debug("command: $command")

            when(command) {
                "complete_self_auth" -> { onSelfAuthComplete() }
                "appview_close" -> { onAppViewClose() }
            }
        }
    }

    /**
     * Returns true when the URL was consumed here. An error.html URL is loaded into the view
     * directly and reported as handled, so the WebView does not load it a second time on its own.
     */
    fun handleUrl(requestUrl: String): Boolean {
        if (requestUrl.contains("error.html")) {
            this.webView?.loadUrl(requestUrl)
            return true
        }

        val uri = Uri.parse(requestUrl) ?: return false

        // 스키마로 열 수 있는 외부 액션인지 체크
        if (uri.host != null && uri.host!!.isNotEmpty() && requestUrl.startsWith("emart-today://")) {
            // Custom-scheme URLs with a non-empty host always return true, even for unknown
            // commands, so the WebView never tries to load them as pages.
            TreeLogger.debug("handleCommand, uri:$uri")
            if (requestUrl.startsWith("emart-today")) { // 기본
                handleCommand(uri)
            }
            return true
        }

        return false
    }

    fun getWebView(): ObservableWebView? {
        return webView
    }

    /**
     * Headers apply only to this top-level request, not to navigations the page starts itself.
     */
    fun loadUrlWithHeaders(url: String) {
        headers?.let {
            webView?.loadUrl(url, it)
        }
    }

    /**
     * Keyboard hiding and teardown are in separate try blocks, so a failure while hiding the
     * keyboard does not skip destroying the WebView.
     */
    fun releaseWebView() {
        try {
            AppHelper.hideKeyboard(context)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        try {
            // Drops any pending timeout so that it cannot fire after the WebView is destroyed.
            handler.removeCallbacksAndMessages(null)
            webView?.run {
                webChromeClient = null

                stopLoading()
                clearHistory()
                // Remove all views associated with WebView
                removeAllViews()
                // Remove the WebView from the root view hierarchy
                (this@SelfAuthWebView.rootView as ViewGroup).removeView(this)
                // The view is removed from its parent before destroy() is called, which is the
                // order WebView expects.
                destroy()
            }

            webView = null
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        TreeLogger.info("SelfAuthWebView onDestroy")
    }

    fun setSelfAuthCallback(callback: SelfAuthCallback?) {
        selfAuthCallback = callback
    }

    private inner class SelfAuthWebViewClient : BaseWebViewClient() {
        override fun shouldOverrideUrl(view: WebView, url: String?): Boolean {
            FirebaseCrashlytics.getInstance().log("shouldOverrideUrlLoading url = $url")
            TreeLogger.debug("shouldOverrideUrlLoading: $url")

            // A null or empty URL returns false, so the WebView handles it the usual way.
            if (url.isNullOrEmpty()) {
                return false
            }

            if (url.startsWith("intent://")) {
                var intent: Intent? = null
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    intent?.run {
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        // With component and selector cleared, the target is resolved from action,
                        // data and categories, and CATEGORY_BROWSABLE limits matches to activities
                        // that accept browsable intents.
                        component = null
                        selector = null
                        context.startActivity(this)
                    }
                } catch (e: URISyntaxException) {
                    AppHelper.logNonFatal(e)
                } catch (e: ActivityNotFoundException) {
                    val packageName = intent?.`package`
                    if (!packageName.isNullOrEmpty()) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", packageName))))
                    }
                }
                return true
            }

            if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")) {
                // Both the web store form and the market form carry the package in the id query
                // parameter, and both are opened in the market form.
                val packageName = Uri.parse(url).getQueryParameter("id")
                if (!packageName.isNullOrEmpty()) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", packageName))))
                }
                return true
            }

            // Exceptions from handleUrl are logged, and the URL falls through to false, so the
            // WebView loads it normally.
            try {
                if (handleUrl(url)) {
                    return true
                }
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }
            return false

        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinishedFlush(view, url, true)
            selfAuthCallback?.onPageFinished(url)

            // Only the first finish after a start clears the timeouts. With redirects, one finish
            // clears every timeout posted by the earlier starts.
            if (!loaded) {
                handler.removeCallbacksAndMessages(null)
            }

            loaded = true

            // Reaching this fixed close-callback URL is handled the same way as the close command.
            if (url.startsWith("https://nice.checkplus.co.kr/Common/close.cb")) {
                selfAuthCallback?.onAppViewClose()
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            selfAuthCallback?.onPageStarted(url)

            loaded = false
            // Every start posts a new 30,000 ms timeout, so several can be pending until a finish
            // clears them.
            handler.postDelayed({ onLoadTimeout(this@SelfAuthWebView) }, 1000 * 30)
        }

        /**
         * Records a TimeoutException with the current URL only when no finish has arrived. The URL
         * is null if the WebView has been released.
         */
        private fun onLoadTimeout(view: SelfAuthWebView) {
            if (!view.loaded) {
                val appViewWebView = view.getWebView()
                var currentUrl : String? = null
                if (appViewWebView != null) {
                    currentUrl = appViewWebView.getUrl()
                }
                FirebaseCrashlytics.getInstance().recordException(TimeoutException(currentUrl))
            }
        }
    }

    /*********************************************************************************************
     *              Dialog WebChromeClient 정의
     ********************************************************************************************/
    private inner class DialogWebChromeClient : WebChromeClient() {

        /**
         * Returning true marks every console message as handled, so the default handler does not
         * log them.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return true
        }

        /**
         * Returning true keeps the page's alert() blocked until the dialog button calls confirm.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            DialogHelper.showTitledMessage(
                context, null, message
            ) { dialogInterface, i ->
                dialogInterface.dismiss()
                result.confirm()
            }
            return true
        }

        /**
         * The two buttons resolve the page's confirm() as true through confirm() and as false
         * through cancel().
         */
        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            DialogHelper.showTwoButtonDialog(
                context,
                message,
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                    result.confirm()
                },
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                    result.cancel()
                }
            )
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // Passes the current page URL, which is null once webView has been released.
            grantToPageOrigin(request, webView?.url)
        }

    } /* Web Chrome Client */
}
