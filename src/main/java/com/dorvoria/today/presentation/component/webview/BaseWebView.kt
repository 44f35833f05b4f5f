/*
 * Wraps an ObservableWebView that fills this layout and turns its navigation into app commands.
 * `initWebView` sets cookies, settings and both clients once per constructor, and
 * `loadUrlWithHeaders` rebuilds the device and cookie headers on every load. Each link the client
 * is asked about goes through `handleUrl`, which maps the host of a link in the app's scheme to
 * one SchemeListener call, or else to the WebEventListener's `onCustomUrl`. Page start and finish
 * update `pageFinished` and notify both kinds of listener. A page's file input parks its callback
 * until `handleFileChooserResult` or `cancelFileChooser` answers it.
 */
package com.dorvoria.today.presentation.component.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.ServerConfig
import app.scheme.SchemeListener
import app.ui.support.KeyboardVisibilityListener
import app.webview.BaseWebViewClient
import com.dorvoria.today.R
import logging.TreeLogger
import ui.WebViewEventListener
import web.WebEventListener

/**
 * The app's main web view: an ObservableWebView that loads pages with the app's cookies, headers
 * and user agent, and hands each `emart-today://<command>?<params>` link to its scheme listener.
 */
class BaseWebView : RelativeLayout {

    val webView: ObservableWebView = ObservableWebView(context)
    private var listener: SchemeListener? = null
    /**
     * The JvmName keeps this getter from clashing on the JVM with the explicit `getSchemeListener`
     * below; both return the same field.
     */
    val schemeListener: SchemeListener? @JvmName("schemeListenerValue") get() = listener
    fun getSchemeListener(): SchemeListener? = listener
    private var eventListener: WebEventListener? = null
    var onEventListener: WebViewEventListener? = null
    /**
     * True after `setErrorState(true)`. Each `loadUrlWithHeaders` clears it, but the web view's
     * visibility only changes through `setErrorState`.
     */
    var error = false
        private set
    private var pageFinished = false
    private var retUrl: String? = null
    private var refresh = false
    private var navigating = false
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private var headers: Map<String, String> = emptyMap()

    constructor(context: Context) : super(context) { initWebView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initWebView() }

    private fun initWebView() {
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are a per-view setting, so they are enabled for this web view only,
        // while `setAcceptCookie` on the shared CookieManager applies to the whole process.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        WebView.setWebContentsDebuggingEnabled(ServerConfig.isWebViewDebuggable)

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        // Fixing textZoom at 100 keeps the system font-size setting from scaling page text.
        webSettings.textZoom = 100
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The fixed user agent replaces the default only on a DEV server with the flag on;
        // otherwise the web view keeps its own user agent.
        if (ServerConfig.webServerType.contains("DEV") && ServerConfig.isUseUserAgent) {
            webSettings.userAgentString = "Mozilla/5.0 (Linux; Android 13; SM-F721N Build/TP1A.220624.014; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0/emart-dev"
        }
        // Both clients are inner classes so they can set this view's flags and reach its
        // listeners.
        webView.webViewClient = SchemeWebViewClient()
        webView.webChromeClient = PageChromeClient()
        (context as? Activity)?.let { KeyboardVisibilityListener.attach(it, WebViewStateListener(this)) }
    }

    /**
     * Built anew for each load so the device id and the cookie string are current at that moment.
     * A missing device id gives an empty header value rather than a missing key.
     */
    private fun buildHeaders(): Map<String, String> = hashMapOf(
        "emart-device" to context.getString(R.string.os_name),
        "emart-market" to "t_store",
        "emart-appversion" to "5.2.4",
        "emart-androidsdkapi" to Build.VERSION.SDK_INT.toString(),
        "emart-deviceuuid" to (AccountManager.getInstance(context).getStringOr("DEVICE_UUID", "") ?: ""),
        "osVersion" to Build.VERSION.RELEASE.toString(),
        "emart-deviceName" to Build.MODEL.toString(),
        "cookie" to CookieStore.getInstance().getRawCookie(),
    )

    fun loadUrlWithHeaders(url: String) {
        // The headers are stored before loading. `error` is reset so a new load does not carry the
        // last error flag, though the web view stays invisible until `setErrorState(false)`.
        headers = buildHeaders()
        error = false
        webView.loadUrl(url, headers)
    }

    fun loadPage(url: String) = loadUrlWithHeaders(url)

    fun setOnSchemeListener(schemeListener: SchemeListener?) { listener = schemeListener }

    fun setOnEventListener(listener: WebEventListener?) { eventListener = listener }

    fun getUrl(): String? = webView.url

    fun getRetUrl(): String? = retUrl

    fun setRefresh(refresh: Boolean) { this.refresh = refresh }

    fun setErrorState(error: Boolean) {
        this.error = error
        // INVISIBLE rather than GONE keeps the web view's size in the layout while it is hidden.
        webView.visibility = if (error) INVISIBLE else VISIBLE
    }

    fun enableZoomControls() {
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
    }

    fun isPageFinished(): Boolean = pageFinished

    fun reloadPage() = webView.reload()

    fun canNavigateBack(): Boolean = webView.canGoBack()

    fun navigateBack() = webView.goBack()

    fun onPauseWebView() = webView.onPause()

    fun onResumeWebView() = webView.onResume()

    fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // WebView calls must run on the main thread. From any other thread the script is posted to
        // this view's queue, so it runs later and the callback fires after the caller has
        // returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, callback)
        } else {
            post { webView.evaluateJavascript(script, callback) }
        }
    }

    fun runJavascript(script: String) = evaluateJavascript(script, null)

    fun runJavascript(script: String, callback: ValueCallback<String>?) = evaluateJavascript(script, callback)

    fun runJavascriptWithCallback(script: String, callback: ValueCallback<String>?) = evaluateJavascript(script, callback)

    /** The camera/gallery result for the page's file input (null when nothing was chosen). */
    fun handleFileChooserResult(selected: Boolean, cameraImageUri: Uri?, data: Intent?, resultCode: Int) {
        // The callback is taken and cleared before it is answered, so each file request is
        // answered once; a result with no pending request is ignored.
        val callback = fileChooserCallback ?: return
        fileChooserCallback = null
        // A gallery pick's data uri wins over the camera uri. With `selected` false, or with
        // neither uri, the page gets null.
        val uri = if (selected) data?.data ?: cameraImageUri else null
        callback.onReceiveValue(if (uri != null) arrayOf(uri) else null)
    }

    fun cancelFileChooser() {
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
    }

    fun notifyFileUploaded(fileName: String) {
        runJavascript("emart.app.notifyFileUpload('$fileName')")
    }

    /**
     * Order matters: the pending file callback is answered first, then loading stops and the
     * chrome client is dropped so no more chrome callbacks arrive, and the view is detached before
     * it is destroyed.
     */
    fun destroyWebView() {
        cancelFileChooser()
        webView.stopLoading()
        webView.webChromeClient = null
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    /** Parses an `emart-today://` link and calls the listener; false when the link is no command. */
    fun handleUrl(url: String): Boolean {
        // Links in any other scheme return false, so the web view loads them itself.
        if (!url.startsWith("emart-today://")) return false
        val uri = Uri.parse(url)
        val command = uri.host
        TreeLogger.debug("scheme command: $command, $uri")
        // A link in the scheme with no host is taken (true) but nothing is dispatched.
        if (command.isNullOrEmpty()) return true
        // Any exception from a listener call or from reading a parameter is logged here, and the
        // link still counts as handled. An example is an empty or non-numeric time for
        // open_link_after_pop, where `toInt` throws.
        try {
            if (!dispatch(command, uri)) eventListener?.onCustomUrl(command, uri)
        } catch (e: Exception) {
            TreeLogger.error("scheme command failed: $url, $e")
        }
        return true
    }

    private fun dispatch(command: String, uri: Uri): Boolean {
        // With no scheme listener, every command falls through to `onCustomUrl`.
        val l = listener ?: return false
        fun p(name: String): String? = uri.getQueryParameter(name)
        fun s(name: String): String = p(name) ?: ""
        // `b` is true for Y or true in any letter case; a missing parameter gives false.
        fun b(name: String): Boolean = p(name).let { "Y".equals(it, true) || "true".equals(it, true) }
        when (command) {
            "refresh_home_web_view" -> l.refreshHomeWebView()
            "reset_home_view" -> l.resetHomeView()
            "close_and_open_main_home" -> l.closeAndOpenMainHome(s("link"))
            "apply_display_mode" -> l.applyDisplayMode()
            "share_link" -> l.shareLink(s("link"))
            "pick_contact" -> l.pickContact()
            "reload_prev_page" -> l.reloadPrevPage(p("target"), p("opTime"))
            "prev_count_reload" -> l.handlePrevCountReload(p("count"), p("gb"), p("opTime"))
            "set_store_type" -> l.setStoreType(p("storeType"))
            "open_job_code" -> l.openJobCode(p("jobCode"))
            "open_store_code" -> l.openStoreCode(p("storeCode"))
            "set_place_info" -> l.setPlaceInfo(p("storeCode"), p("jobDiv"), p("areaCode"), p("jobCode"))
            "request_new_messages" -> l.requestNewMessages(p("callback"))
            "read_message" -> l.readMessage(p("regId"), p("callback"))
            "check_new_messages" -> l.checkNewMessages(false)
            "login" -> {
                // The return address is kept before login so that `getRetUrl` can hand it back
                // afterwards.
                retUrl = p("retUrl")
                l.login(s("callback"), s("cid"), s("enCid"), s("autoLoginYn"))
            }
            "set_back_press_enabled" -> l.setBackPressEnabled(b("enabled"))
            "logout" -> l.logout(s("callback"), p("exceptCookie"))
            "track_event" -> l.trackSelveDexEvent(p("callback"), s("eventName"), s("payload"))
            "open_link_with_mission" -> l.openLinkWithMission(s("link"), s("messageKey"), s("naviYn"), s("service"),
                s("reconnectTime"), s("timeout"), s("readTimeout"))
            "open_link_after_pop" -> l.openLinkAfterPop(s("url"), b("checkMissionYn"), s("time").toInt())
            "open_plugin_1211" -> l.openPlugin1211()
            "open_fido_use" -> l.openFidoUse(b("regMapkYn"), s("service"))
            "open_fido_service_agreement" -> l.openFidoServiceAgreement(s("service"))
            "open_fido_verification_expired" -> l.openFidoVerificationExpired(s("service"))
            "open_fido_info_changed" -> l.openFidoInfoChanged(s("service"))
            "request_econ" -> l.requestEcon(s("callback"))
            "request_econ_barcode" -> l.requestEconBarcode(s("barcodeNo"), s("callback"))
            "open_browser_link", "open_pop_webpage" -> l.openBrowserLink(s("link"))
            "launch_pay" -> l.launchPayWithoutAuth()
            "open_pay_service_type" -> l.openPayServiceType(p("pgType"))
            "open_smile_pay" -> l.openSmilePay()
            "open_ssg_pay" -> l.openSsgPay()
            "open_request_url" -> l.openRequestUrl(s("url"))
            "open_main_home" -> l.openMainHome(s("link"))
            "open_url", "open_main_webpage" -> l.openUrl(s("link").ifEmpty { s("url") })
            "open_other_web" -> l.openOtherWeb(p("url"), p("title"))
            "open_nested_web" -> if (p("title") == null) l.openNestedWebUrl(p("url")) else l.openNestedWeb(p("url"), p("title"))
            "set_secure_screen" -> l.setSecureScreen(b("isSecure"))
            "set_lifecycle_enabled" -> l.setLifecycleEnabled(b("isEnabled"))
            "set_village_agreement" -> l.setVillageAgreement(s("funcName"), s("category"), s("receiveYN"))
            "set_farm_agreement" -> l.setFarmAgreement(s("funcName"), s("category"), s("receiveYN"))
            "open_browser" -> l.openBrowser(toBundle(uri))
            "open_margin_pop_webpage" -> l.openBrowserAlt(toBundle(uri))
            "open_sub_web" -> l.openSubWeb(toBundle(uri))
            "open_setting" -> l.openSetting()
            "show_auth_dialog" -> l.showAuthDialog()
            "capture_camera_with_code" -> l.captureCameraWithCode(p("callback"))
            "capture_camera_for" -> l.captureCameraFor(p("callback"), p("mode"))
            "download_ringtone" -> l.openWriteSettings(s("link"))
            "open_plugin", "open_qr_and_search" -> l.openPlugin(s("callCode").toInt())
            "show_image_source_dialog" -> l.showImageSourceDialog(b("useCameraApi"), p("camData"), p("galData"))
            "open_registry_scan_history" -> l.openRegistryScanHistory(p("registrySeseq"))
            "store_type" -> l.storeType(s("callback"))
            "open_web_pay" -> l.openWebPay(p("data"))
            "check_permission" -> l.checkPermission()
            "request_location" -> l.requestLocationPermission(p("reloadUrl"), p("alertRsp"))
            else -> return false
        }
        // Reached only by a matched command; the else branch returns false so that `handleUrl`
        // passes unknown hosts to `onCustomUrl`. For example, host set_back_press_enabled with
        // query enabled=Y calls `setBackPressEnabled(true)`.
        return true
    }

    /** Every query parameter as a string extra; "true"/"false" values as booleans. */
    private fun toBundle(uri: Uri): Bundle {
        val bundle = Bundle()
        for (name in uri.queryParameterNames) {
            val value = uri.getQueryParameter(name)
            // Only the exact lowercase strings become booleans; TRUE or Y stay strings. A name
            // repeated in the query keeps its first value, since `getQueryParameter` returns the
            // first.
            if (value == "true" || value == "false") bundle.putBoolean(name, value.toBoolean()) else bundle.putString(name, value)
        }
        return bundle
    }

    private inner class SchemeWebViewClient : BaseWebViewClient() {
        override fun shouldOverrideUrl(view: WebView, url: String?): Boolean {
            // An empty url is left for the web view to load; for any other url, `handleUrl`
            // decides whether the app takes it.
            if (url.isNullOrEmpty()) return false
            return handleUrl(url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Cleared at each start, so `isPageFinished` reports false while any new page, a
            // reload included, is loading.
            pageFinished = false
            eventListener?.onPageStarted()
            onEventListener?.onLoadingStart()
        }

        override fun onPageFinished(view: WebView, url: String) {
            // The base client's finish handling runs first, before the flag is set and the
            // listeners hear of the finish.
            onPageFinishedFlush(view, url, true)
            pageFinished = true
            eventListener?.onPageFinished()
            onEventListener?.onPageFinished(url)
        }
    }

    private inner class PageChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            eventListener?.onTitleChanged(title)
        }

        override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
            // A request still pending is answered with null first, so only one file callback is
            // ever waiting.
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = callback
            // Returning false tells WebView that no chooser is shown. Otherwise the image source
            // dialog opens and the choice comes back through `handleFileChooserResult`.
            val l = listener ?: return false
            l.showImageSourceDialog(true, null, null)
            return true
        }
    }

    companion object {
        /** Keyboard shown (true) or hidden, reported by WebViewStateListener. */
        @JvmStatic
        fun setNavigating(view: BaseWebView, navigating: Boolean) {
            view.navigating = navigating
        }
    }
}
