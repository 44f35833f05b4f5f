/*
 * Hosts a payment web page inside a RelativeLayout. It inflates the layout, configures the
 * ObservableWebView (cookies, JavaScript, no cache) and exposes this object to page script.
 * Navigations go through PayWebViewClient into handleUrl, which turns custom-scheme links into
 * PayCallback calls keyed by host plus path. Script bridge calls are posted to the main thread. A
 * shared main-looper handler and the pageLoaded flag give each page load a 30 second timeout.
 * release() tears the view down, and afterwards every web view call here does nothing because
 * webView is null.
 */
package com.dorvoria.today.presentation.component.webview

import android.content.Context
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
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import callback.PayCallback
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.ads.ServerConfig
import app.ui.support.DialogHelper
import logging.TreeLogger
import app.payment.PaymentError
import app.payment.ResultStatus
import com.dorvoria.today.R
import app.network.ServerUrls
import app.webview.BaseWebViewClient
import java.util.concurrent.TimeoutException

/**
 * 결제 전용 WebView를 관리하는 컴포넌트
 *
 * 특징
 * 결제 전용 Javascript 핸들러 제공
 * 결제 작업에 필요한 요청/응답 처리
 */
class PayWebView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * Nullable so release() can drop it, and every use goes through ?. so calls made after release
     * do nothing.
     */
    private var webView: ObservableWebView? = null
    /**
     * handleUrl declines custom-scheme links while this is null, and every other callback is
     * skipped.
     */
    private var payCallback: PayCallback? = null
    /**
     * onPageStarted sets this to false and onPageFinished sets it to true, and the delayed timeout
     * check reads it to decide whether to report.
     */
    private var pageLoaded = false
    /**
     * Holds only the load-timeout runnables, which onPageFinished and release() clear with
     * removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var context: Context

    /**
     * Property initializers run before init, so the handler already exists when initWebView
     * installs the clients.
     */
    init {
        this.context = context
        initWebView()
    }

    private fun initWebView() {
        // attachToRoot is true, so the inflated layout becomes a child of this view and its web
        // view is found in the returned root.
        val root = LayoutInflater.from(getContext()).inflate(R.layout.view_pay_web, this, true)
        webView = root.findViewById(R.id.pay_webview)

        // Android Mixed Contents 지원 (https/http 혼용, http 스크립트는 차단)
        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // WebView에 Cookie 설정
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Accepting cookies is set on the shared CookieManager, while third-party cookies are set
        // per web view, so this call needs the instance.
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        // Both clients are installed here, before any URL is loaded, so the first navigation
        // already goes through handleUrl and the timeout logic.
        val client = PayWebViewClient()
        val chromeClient = PayChromeClient()
        webView?.webViewClient = client
        webView?.webChromeClient = chromeClient

        // remove scroll bar
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView?.isVerticalScrollBarEnabled = false
        webView?.isHorizontalScrollBarEnabled = false

        // Chrome 디버깅 enable
        WebView.setWebContentsDebuggingEnabled(ServerConfig.isWebViewDebuggable())

        /* WebSetting */
        webView?.settings?.apply {
            javaScriptEnabled = true         // Enable javascript
            allowContentAccess = true
            loadsImagesAutomatically = true // Enable images
            allowFileAccess = true
            saveFormData = false            // Disable form
            loadWithOverviewMode = true
            databaseEnabled = true
            domStorageEnabled = true
            // A fixed 100 keeps the page's font size independent of the system font scale.
            textZoom = 100 // 비율 100%
            // 캐시를 사용하지 않는다.
            cacheMode = WebSettings.LOAD_NO_CACHE

            // DEV 서버에서 테스트용 UserAgent 사용
            if (ServerConfig.getWebServerType().contains("DEV") && ServerConfig.isUseUserAgent()) {
                // Applies only when the server type name contains DEV and the config enables it,
                // and it replaces the whole default user agent.
                userAgentString = "Mozilla/5.0 (Linux; Android 13; SM-F721N Build/TP1A.220624.014; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0/emart-dev"
            }
        }

        // Exposes this whole object to page script under that name, but script can call only the
        // @JavascriptInterface methods.
        webView?.addJavascriptInterface(this, "emartpay")
    }

    /**
     * 결제로 접속한 WebView를 갖고 온다.
     */
    fun getWebView(): ObservableWebView? = webView

    /**
     * URL 을 받아서 처리한다
     */
    fun handleUrl(requestUrl: String): Boolean {
        // Any URL containing error.html is loaded here directly and reported as handled, so it
        // never reaches command parsing.
        if (requestUrl.contains("error.html")) {
            webView?.loadUrl(requestUrl)
            return true
        }

        val uri = Uri.parse(requestUrl)
        // Only custom-scheme links with a non-empty host are treated as commands; every other URL
        // returns false.
        if (uri?.host?.isNotEmpty() == true && requestUrl.startsWith("emart-today://")) {
            TreeLogger.debug("handleCommand, uri:$uri")
            if (requestUrl.startsWith("emart-today")) {
                if (payCallback == null) {
                    //리스너가 없을경우 처리를 못한다는게 정석..
                    TreeLogger.warn("리스너가 없을경우 처리를 못한다는게 정석")
                    // Returning false reports the link as unhandled, so no command runs without a
                    // callback to receive it.
                    return false
                }
                handleCommand(uri)
            }
            return true
        }
        return false
    }

    fun loadUrl(url: String?) {
        // A null URL is ignored, so nothing is loaded.
        if (url != null)
            webView?.loadUrl(url)
    }

    /**
     * Each stage has its own try, so a failure while hiding the keyboard still lets the web view
     * be destroyed. Call this once the host is done with the view.
     */
    fun release() {
        try {
            AppHelper.hideKeyboard(context)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        try {
            // Clears pending timeout checks, so onTimeout cannot fire after release.
            handler.removeCallbacksAndMessages(null)

            webView?.let {
                it.webChromeClient = null
                it.stopLoading()
                it.clearHistory()
                it.removeAllViews()
                (it.parent as? ViewGroup)?.removeView(it)
                it.destroy()
                webView = null
            }
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
        TreeLogger.info("EmartPayWebView onDestroy")
    }

    /**
     * url에 parameter를 POST 방식으로 전송한다.
     */
    fun postToUrl(url: String?, param: String) {
        if (url != null) {
            // The body is the parameter string encoded as UTF-8, Kotlin's default for
            // toByteArray().
            webView?.postUrl(url, param.toByteArray())
        }
    }

    @JavascriptInterface
    fun openSsgPay() {
        // Script bridge methods are called off the main thread, so the callback is posted to the
        // main looper. A fresh Handler is used, so release() does not cancel these posts.
        Handler(Looper.getMainLooper()).post(Runnable {
            TreeLogger.debug("openSsgPay call..")
            payCallback?.onOpenSsgPay()
        })
    }

    fun setPayCallbackListener(callback: PayCallback?) {
        this.payCallback = callback
    }

    @JavascriptInterface
    fun ssgPayGoBack(isShow: String) {
        Handler(Looper.getMainLooper()).post {
            TreeLogger.debug("ssgPayGoBack call.. isShow: $isShow")
            // "Y" in any letter case gives true, and any other value gives false.
            payCallback?.onSsgPayGoBack(
                "Y".equals(
                    isShow,
                    ignoreCase = true
                )
            )
        }
    }

    private fun handleCommand(uri: Uri) {
        // With no callback the command is dropped silently.
        val payCallback = payCallback ?: return
        // host와 path를 합친 payment/barcode, payment/result/barcode 형식의 값을 명령어로 사용
        val path = "${uri.host}${uri.path}"
        TreeLogger.debug("command: $path")

        val queryMap = LinkHelper.parseQueryParams(uri.toString())
        when (path) {
            "payment/SMILEPAY/member/join", "payment/SSGPAY/member/join" -> {
                val resultCode = try {
                    // A missing rst counts as 0, and a non-numeric one reports onError and stops.
                    LinkHelper.getParam("rst", queryMap)?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    AppHelper.logNonFatal(e)
                    payCallback.onError(e.localizedMessage)
                    return
                }
                // Only 200 counts as success here. For example, rst=500 is recorded to Crashlytics
                // and its msg goes to onError.
                if (resultCode == 200) {
                    payCallback.onSuccess(resultCode)
                } else {
                    val msg = LinkHelper.getParam("msg", queryMap)
                    FirebaseCrashlytics.getInstance().recordException(RuntimeException("resultCode: $resultCode, $msg"))
                    payCallback.onError(msg)
                }
            }

            "payment/barcode" -> {
                val barcode = LinkHelper.getParam("param", queryMap)
                // A missing or empty param is reported both to Crashlytics and to onError.
                if (barcode.isNullOrEmpty()) {
                    val error = "$path, reqId cannot be null or empty!"
                    FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException(error))
                    payCallback.onError(error)
                } else {
                    payCallback.onBarcodeNumber(barcode)
                }
            }

            "payment/result/barcode" -> {
                // 근접결제 결과처리
                val jornalGbn = LinkHelper.getParam("jornalGbn", queryMap)
                // Only E or T is appended as a query. For example, jornalGbn=E gives the journal
                // URL plus "?jornalGbn=E", and any other value or no value gives the bare URL.
                val linkUrl = if (jornalGbn == null) {
                    ServerUrls.getJournalV3Url()
                } else if (jornalGbn == "E" || jornalGbn == "T") {
                    ServerUrls.getJournalV3Url() + "?jornalGbn=" + jornalGbn
                } else {
                    ServerUrls.getJournalV3Url()
                }

                // result값
                val rst = try {
                    // A missing rst becomes 0 before the success check, while a non-numeric one is
                    // reported as TemporaryError with the journal link.
                    LinkHelper.getParam("rst", queryMap)?.toInt() ?: 0
                } catch (e: NumberFormatException) {
                    AppHelper.logNonFatal(e)
                    payCallback.onPaymentError(PaymentError.TemporaryError, linkUrl)
                    return
                }
                // Both branches pass linkUrl on, so the callback gets the journal page for success
                // and failure alike.
                if (!ResultStatus.isSuccessCode(rst)) {
                    val paymentError = PaymentError.fromStatusCode(rst)

                    payCallback.onPaymentError(paymentError, linkUrl)
                } else {
                    val resultStatus = ResultStatus.fromStatusCode(rst)
                    payCallback.onResult(resultStatus, linkUrl)
                }
            }
        }
    }

    private inner class PayWebViewClient : BaseWebViewClient() {
        override fun shouldOverrideUrl(view: WebView, url: String?): Boolean {
            FirebaseCrashlytics.getInstance().log("shouldOverrideUrlLoading url = $url")
            TreeLogger.debug("shouldOverrideUrlLoading: $url")
            if (url == null) return false
            try {
                // An exception from handleUrl is logged and the URL falls through as unhandled
                // with false.
                if (handleUrl(url)) return true
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinishedFlush(view, url, false)
            payCallback?.onPageFinished()
            // Queued checks are cleared only on the first finish after a start. A later finish
            // leaves any checks in the queue, but they then see pageLoaded as true and do nothing.
            if (!pageLoaded) handler.removeCallbacksAndMessages(null)
            pageLoaded = true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageLoaded = false
            // Each start queues another 30000 ms check. For example, starts at 0 s and 10 s with a
            // finish at 12 s clear both checks, but with no finish by 30 s the current URL is
            // recorded and onTimeout is called.
            handler.postDelayed(
                {
                    if (!pageLoaded) {
                        FirebaseCrashlytics.getInstance().recordException(TimeoutException(getWebView()?.url))
                        payCallback?.onTimeout()
                    }
                },
                30000L
            )
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Errors on subresources are ignored, and only a main-frame failure reaches onError
            // with its description.
            if (request?.isForMainFrame == true) {
                payCallback?.onError(error?.description?.toString())
            }
        }
    }

    private inner class PayChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            // Confirming when the button is pressed lets the page's alert() return, and returning
            // true tells the web view the app showed the dialog.
            DialogHelper.showTitledMessage(context, null, message)
            { dialogInterface, _ ->
                dialogInterface.dismiss()
                result.confirm()
            }
            return true
        }

        override fun onJsConfirm(
            view: WebView, url: String, message: String,
            result: JsResult
        ): Boolean {
            // The positive button confirms and the negative one cancels, so the page's confirm()
            // gets true or false.
            DialogHelper.showTwoButtonDialog(
                context,
                message,
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    result.confirm()
                },
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    result.cancel()
                }
            )
            return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            // Returning true marks every console message as handled, so none goes to the default
            // logging.
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            // Checks the request against the currently shown URL. After release() that URL is
            // null, so the request is denied.
            grantToPageOrigin(request, webView?.url)
        }
    }
}

/** Grants a page's camera/microphone request only to the origin of the page the web view shows. */
internal fun grantToPageOrigin(request: PermissionRequest, pageUrl: String?) {
    val pageUri = pageUrl?.let { Uri.parse(it) }
    val origin = request.origin
    if (pageUri != null &&
        origin.scheme.equals(pageUri.scheme, ignoreCase = true) &&
        origin.host.equals(pageUri.host, ignoreCase = true) &&
        origin.port == pageUri.port
    ) {
        request.grant(request.getResources())
    } else {
        request.deny()
    }
}
