package com.dorvoria.today.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import web.BaseWebViewClient
import com.dorvoria.today.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.AppConfig
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import payment.PayErrorType
import payment.PayResultCode
import listener.EmartPayCallback
import api.ApiUrls
import logging.TreeLogger
import java.util.concurrent.TimeoutException

class EmartPayWebView(private var appContext: Context, attrs: AttributeSet?) : RelativeLayout(appContext, attrs) {

    /**
     * Single receiver for every event. While it is null, JavaScript calls and emart-today commands
     * are ignored.
     */
    private var callbackListener: EmartPayCallback? = null

    /**
     * Set false on each page start and true on finish. checkLoadTimeout reads it to decide whether
     * to report.
     */
    private var pageFinished = false
    private val uiHandler: Handler = Handler(Looper.getMainLooper())

    private var webView: ObservableWebView? = null


    /**
     * JavaScript interface methods run off the main thread, so the listener call is posted to the
     * main looper. A fresh Handler is used here, so clearing uiHandler's queue does not cancel
     * this post.
     */
    @JavascriptInterface
    public fun openSsgPay() {
        Handler(Looper.getMainLooper()).post {
            TreeLogger.debug("openSsgPay call..")
            if (callbackListener != null) {
                callbackListener?.onOpenSsgPay()
            }
        }
    }

    /**
     * Only Y, in any letter case, becomes true, and any other value becomes false. The call is
     * posted to the main thread like openSsgPay.
     */
    @JavascriptInterface
    public fun ssgPayGoBack(isShow: String) {
        Handler(Looper.getMainLooper()).post {
            TreeLogger.debug("ssgPayGoBack call.. isShow: $isShow")
            if (callbackListener != null) {
                var isShowResult = false
                if ("Y".equals(isShow, ignoreCase = true)) {
                    isShowResult = true
                }
                callbackListener?.onSsgPayGoBack(isShowResult)
            }
        }
    }

    public fun setEmartPayCallbackListener(listener: EmartPayCallback?) {
        callbackListener = listener
    }

    private fun handleCommand(uri: Uri) {
        if (callbackListener == null) {
            return
        }
        val command = uri.host + uri.path
        TreeLogger.debug("command: $command")
        val mapParams = MemberCheckHelper.parseQuery(uri.toString())
        when (command) {
            "payment/SMILEPAY/member/join", "payment/SSGPAY/member/join" -> {
                // A missing rst leaves resultCode at 0, which is not 200 and so ends as an error.
                // A non-numeric rst reports the parse message instead. Only 200 counts as joined.
                var resultCode = 0
                try {
                    val rstStr = MemberCheckHelper.getQueryParam("rst", mapParams)
                    if (rstStr != null) {
                        resultCode = rstStr.toInt()
                    }
                } catch (e: NumberFormatException) {
                    DeviceUtils.logException(e)
                    callbackListener?.onError(e.localizedMessage)
                    return
                }
                if (resultCode == 200) {
                    callbackListener?.onMemberJoined(resultCode)
                    return
                }
                val messageStr = MemberCheckHelper.getQueryParam("msg", mapParams)
                FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException("resultCode: $resultCode, $messageStr")
                )
                callbackListener?.onError(messageStr)
                return
            }
            "payment/result/barcode" -> {
                // Only E or T is appended to the result URL. For example, jornalGbn=T gives the
                // base URL plus ?jornalGbn=T, while a missing or other value uses the base URL
                // alone.
                val journalGubunStr = MemberCheckHelper.getQueryParam("jornalGbn", mapParams)
                var url: String
                url = if (journalGubunStr == null) {
                    ApiUrls.getPaymentResultUrl()
                } else if (journalGubunStr == "E" || journalGubunStr == "T") {
                    ApiUrls.getPaymentResultUrl() + "?jornalGbn=" + journalGubunStr
                } else {
                    ApiUrls.getPaymentResultUrl()
                }
                // A missing rst stays 0 and goes through the code lookup below. Only a non-numeric
                // rst is reported as TemporaryError.
                var resultCode = 0
                try {
                    val rstStr = MemberCheckHelper.getQueryParam("rst", mapParams)
                    if (rstStr != null) {
                        resultCode = rstStr.toInt()
                    }
                } catch (e2: NumberFormatException) {
                    DeviceUtils.logException(e2)
                    callbackListener?.onPaymentError(PayErrorType.TemporaryError, url)
                    return
                }
                // Codes known to PayResultCode are treated as results, and every other code is
                // mapped by PayErrorType.fromCode.
                if (PayResultCode.hasCode(resultCode)) {
                    val payResult = PayResultCode.fromCode(resultCode)
                    callbackListener?.onPaymentResult(payResult, url)
                    return
                }
                val errorType = PayErrorType.fromCode(resultCode)
                callbackListener?.onPaymentError(errorType, url)
                return
            }
            "payment/barcode" -> {
                val reqId = MemberCheckHelper.getQueryParam("param", mapParams)
                if (!(reqId == null || reqId.isEmpty())) {
                    callbackListener?.onBarcodeRequested(reqId)
                    return
                }
                val errorMessage = "$command, reqId cannot be null or empty!"
                FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException(errorMessage))
                callbackListener?.onError(errorMessage)

                return
            }
            else -> {
                return
            }
        }

    }

    /**
     * Runs after the property initializers declared above it. webView's null initializer has
     * therefore already run, so the assignment in initWebView is not overwritten.
     */
    init {
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        LayoutInflater.from(context).inflate(R.layout.layout_emart_pay_web, this, true)
        webView = findViewById(R.id.web_view)
        val settings = webView?.settings

        settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        val webViewClient = EmartWebViewClient()
        val chromeClient = EmartChromeClient()
        webView?.webViewClient = webViewClient
        webView?.webChromeClient = chromeClient
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false
        // This setting is static, so remote debugging of every WebView in the process follows the
        // debug configuration.
        WebView.setWebContentsDebuggingEnabled(AppConfig.isDebug())
        webView?.settings?.apply {
            setJavaScriptEnabled(true)
            setAllowContentAccess(true)
            setLoadsImagesAutomatically(true)
            setAllowFileAccess(true)
            setSaveFormData(false) // 양식 저장 비활성화
            setLoadWithOverviewMode(true)
            setDatabaseEnabled(true)
            setDomStorageEnabled(true)
            setTextZoom(100) // 글자 크기 100% 고정
            cacheMode = WebSettings.LOAD_NO_CACHE
            // The custom user agent is set only for a DEV server type in test mode; otherwise the
            // default user agent stays.
            if (AppConfig.getServerType().contains("DEV") && AppConfig.isTestMode()) {
                val emartDevUserAgent = "Mozilla/5.0 (Linux; Android 13; SM-F721N Build/TP1A.220624.014; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0/emart-dev"
                userAgentString = emartDevUserAgent
            }
        }
        // Exposes this view's @JavascriptInterface methods to page script under the name emartpay.
        webView?.addJavascriptInterface(this, "emartpay")
    }

    public fun handleUrl(requestUrl: String): Boolean {
        if (requestUrl.contains("error.html")) {
            webView?.loadUrl(requestUrl)
            return true
        }
        val uri = Uri.parse(requestUrl)
        val host = uri.host
        if (!(host?.isEmpty() ?: true) && requestUrl.startsWith("emart-today://")) {
            TreeLogger.debug("handleCommand, uri:$uri")
            if (requestUrl.startsWith("emart-today")) {
                if (callbackListener == null) {
                    TreeLogger.verbose("리스너가 없을경우 처리를 못한다는게 정석")
                    return false
                }
                handleCommand(uri)
            }
            return true
        }
        return false
    }

    public fun loadUrl(url: String?) {
        url?.let { webView?.loadUrl(it) }
    }

    /**
     * Each of the two steps has its own try, so a failure in cleanUp does not skip tearing down
     * the web view. The web view is stopped, detached and destroyed, then nulled, so later calls
     * on this view do nothing.
     */
    public fun release() {
        try {
            DeviceUtils.cleanUp(appContext)
        } catch (e: Exception) {
            DeviceUtils.logException(e)
        }
        try {
            uiHandler.removeCallbacksAndMessages(null)
            webView?.apply {
                webChromeClient = null
                stopLoading()
                clearHistory()
                removeAllViews()
                (parent as? ViewGroup)?.removeView(this)
                destroy()
                webView = null
            }
        } catch (e: Exception) {
            DeviceUtils.logException(e)
        }
        TreeLogger.info("EmartPayWebView onDestroy")
    }

    /**
     * Sends postData as the request body, encoded as UTF-8 by toByteArray. A null url sends
     * nothing.
     */
    public fun postData(url: String?, postData: String) {
        if (url != null) {
            webView?.postUrl(url, postData.toByteArray())
        }
    }

    public fun getWebView(): ObservableWebView? {
        return this.webView
    }

    // Reports a timeout when the page has not finished loading in time
    private fun checkLoadTimeout() {
        // Runs 30 seconds after a page start. If the page has not finished by then, its URL goes
        // to Crashlytics and the listener gets onLoadTimeout.
        if (!this.pageFinished) {
            FirebaseCrashlytics.getInstance().recordException(TimeoutException(webView?.url))
            callbackListener?.onLoadTimeout()
        }
    }


    private inner class EmartWebViewClient : BaseWebViewClient() {
        /**
         * A null url is never handled here, and any exception from handleUrl is logged and treated
         * as not handled.
         */
        override fun handleUrlLoading(webView: WebView, url: String?): Boolean {
            FirebaseCrashlytics.getInstance().log("shouldOverrideUrlLoading url = $url")
            TreeLogger.debug("shouldOverrideUrlLoading: $url")
            return if (url == null) {
                false
            } else try {
                handleUrl(url)
            } catch (e: Exception) {
                DeviceUtils.logException(e)
                false
            }
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.handlePageFinished(webView, url, false)
            callbackListener?.onPageFinished()
            // Only the first finish after a start clears uiHandler. This drops every pending
            // timeout check, including ones from earlier starts.
            if (!this@EmartPayWebView.pageFinished) {
                this@EmartPayWebView.uiHandler.removeCallbacksAndMessages(null)
            }
            this@EmartPayWebView.pageFinished = true
        }

        override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, s, bitmap)
            pageFinished = false

            // Each start queues its own check. When several starts come before a finish, all of
            // them are cleared together on that finish.
            uiHandler.postDelayed({ checkLoadTimeout() }, 30000L)
        }

        override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            callbackListener?.onError(description)
        }
    }

    private inner class EmartChromeClient : WebChromeClient() {
        /**
         * Maps console levels to the logger, and any other level is logged as info. Returning true
         * marks the message as handled.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            val level = consoleMessage.messageLevel()
            val msg = consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
            when (level) {
                ConsoleMessage.MessageLevel.DEBUG -> TreeLogger.debug(msg)
                ConsoleMessage.MessageLevel.WARNING -> TreeLogger.warn(msg)
                ConsoleMessage.MessageLevel.ERROR -> TreeLogger.error(msg)
                else -> TreeLogger.info(msg)
            }
            return true
        }
        /**
         * Returning true means the app shows its own dialog. The script stays blocked until
         * jsResult is confirmed when the button is pressed.
         */
        override fun onJsAlert(webView: WebView, url: String, message: String, jsResult: JsResult): Boolean {
            DialogHelper.showAlert(this@EmartPayWebView.appContext, null, message) { dialogInterface, i -> dismissAlertAndConfirm(jsResult, dialogInterface, i) }
            return true
        }

        private fun dismissAlertAndConfirm(jsResult: JsResult, dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
            jsResult.confirm()
        }

        override fun onPermissionRequest(permissionRequest: PermissionRequest) {
            // Grants every requested resource only when the requester's scheme, host and port
            // match the current page URL, ignoring case for scheme and host. Uri.port is -1 when
            // no port is written, so a page and an origin that both omit the port match. Without a
            // current URL the request is denied.
            val pageUri = webView?.url?.let { Uri.parse(it) }
            val origin = permissionRequest.origin
            if (pageUri != null &&
                origin.scheme.equals(pageUri.scheme, ignoreCase = true) &&
                origin.host.equals(pageUri.host, ignoreCase = true) &&
                origin.port == pageUri.port
            ) {
                permissionRequest.grant(permissionRequest.resources)
            } else {
                permissionRequest.deny()
            }
        }

        /**
         * The first listener confirms and the second cancels jsResult, which the script's
         * confirm() sees as true or false.
         */
        override fun onJsConfirm(webView: WebView, url: String, message: String, jsResult: JsResult): Boolean {
            DialogHelper.showConfirm(this@EmartPayWebView.appContext, message, { dialogInterface, i -> dismissConfirmAndConfirm(jsResult, dialogInterface, i) }) { dialogInterface, i -> dismissConfirmAndCancel(jsResult, dialogInterface, i) }
            return true
        }

        private fun dismissConfirmAndConfirm(jsResult: JsResult, dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
            jsResult.confirm()
        }

        private fun dismissConfirmAndCancel(jsResult: JsResult, dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
            jsResult.cancel()
        }
    }
}
