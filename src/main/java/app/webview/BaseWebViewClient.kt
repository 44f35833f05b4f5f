/*
 * Routes a WebView's navigation, error and SSL callbacks through one base client. Both overloads
 * of shouldOverrideUrlLoading are final and lead into the abstract shouldOverrideUrl, so
 * subclasses decide URL handling in one place whichever overload the platform calls. Main-frame
 * load errors and SSL errors are logged as non-fatal reports through AppHelper. An SSL error also
 * shows a dialog whose buttons proceed with or cancel the pending load. HTTP auth requests are
 * always cancelled and form resubmissions are always resent.
 */
package app.webview

import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil

import app.util.getPackageInfo

import app.error.ValidationErrorException
import app.error.WebViewReportException

import com.dorvoria.today.R

import java.util.Date

import logging.TreeLogger.debug as logd

import app.ui.support.DialogHelper

abstract class BaseWebViewClient : WebViewClient() {

    /**
     * A null view returns false, which leaves the WebView to load the URL itself without
     * consulting the subclass.
     */
    final override fun shouldOverrideUrlLoading(view: WebView?, url: String?) : Boolean {
        if (view == null) {
            return false
        }

        return shouldOverrideUrl(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    final override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (view == null) {
            return false
        }

        // A null request or URL reaches shouldOverrideUrl as a null url, so implementations must
        // accept null.
        val url = request?.url?.toString()
        return shouldOverrideUrl(view, url)
    }

    /**
     * Callback untuk intercept URL
     */
    internal abstract fun shouldOverrideUrl(view: WebView, url: String?): Boolean

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        logd("onPageStarted : $url")
    }

    /**
     * This is not an override, so the WebView never calls it; callers run it instead of
     * onPageFinished, and it still invokes the base onPageFinished.
     */
    fun onPageFinishedFlush(webView: WebView?, url: String?, isFlush: Boolean?) {
        super.onPageFinished(webView, url)
        logd("onPageFinished : $url")

        // Only an explicit true flushes, while null and false skip it; the flush writes the
        // CookieManager's in-memory cookies to persistent storage.
        if (isFlush == true) {
            CookieManager
                .getInstance()
                .flush()
        }
    }

    /**
     * The form data is always resent, so revisiting a POST result resubmits it without asking the
     * user.
     */
    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        resend?.sendToTarget()
    }

    /**
     * Every HTTP auth challenge is cancelled, so pages that require basic or digest auth do not
     * load.
     */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        handler?.cancel()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (request?.isForMainFrame == true) {
            // Only capture errors if they occur on the main frame (first level)
            AppHelper.instance.logNonFatal(ValidationErrorException("Error Code: ${error?.errorCode}, Desc: ${error?.description}, Url: ${request.url}"))
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Without a view there is no context for the dialog, so the load is cancelled outright.
        val context = view?.context ?: run {
            handler?.cancel()
            return
        }

        val now = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss")
        val appVersion: String? = context.getPackageInfo()?.versionName
        // A missing certificate or date falls back to the current time, so a report without a
        // certificate shows both bounds as the moment of the error.
        val validNotBeforeDate = error?.certificate?.validNotBeforeDate ?: Date()
        val validNotBeforeDateStr = DateUtil.formatDate(validNotBeforeDate, "yyyy-MM-dd HH:mm:ss")
        val validNotAfterDate = error?.certificate?.validNotAfterDate ?: Date()
        val validNotAfterDateStr = DateUtil.formatDate(validNotAfterDate, "yyyy-MM-dd HH:mm:ss")

        val errorText = error?.certificate.toString() +
                "Valid not before date: $validNotBeforeDateStr\n" +
                "Valid not after date: $validNotAfterDateStr"

        AppHelper.instance.logNonFatal(
            WebViewReportException(context.getString(R.string.SSL_ERROR_TITLE), error?.url, now, appVersion, errorText))

        // The handler stays pending until the user taps a button. Proceed continues the load and
        // Cancel aborts it, and each button dismisses the dialog.
        DialogHelper.showFullDialog(
            context = context,
            title = null,
            message = context.getString(R.string.SSL_ERROR_TITLE),
            sConfirm = context.getString(R.string.PROCEED),
            leftAction = { dialog: DialogInterface, _: Int ->
                handler?.proceed()
                dialog.dismiss()
            },
            sCancel = context.getString(R.string.CANCEL),
            rightAction = { dialog: DialogInterface, _: Int ->
                handler?.cancel()
                dialog.dismiss()
            }
        )
    }
}
