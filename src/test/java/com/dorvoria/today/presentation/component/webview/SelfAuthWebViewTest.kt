package com.dorvoria.today.presentation.component.webview

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import callback.SelfAuthCallback
import com.dorvoria.today.R
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The identity-check page's links and close page, played through SelfAuthWebView's own WebViewClient. */
@RunWith(RobolectricTestRunner::class)
class SelfAuthWebViewTest {
    /**
     * The Robolectric application, used only to initialize Firebase; the views themselves are
     * built on activities so that their startActivity calls land on that activity's shadow.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Removes the default FirebaseApp registered by the test, so the next test's initializeApp
     * starts with none registered.
     */
    @After
    fun tearDown() = FirebaseApp.clearInstancesForTest()

    @Test
    fun resultsStoreLinksAndClosePage() {
        FirebaseApp.initializeApp(context)
        val events = mutableListOf<String>()
        // it lives in a screen of the app
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built in code with no XML attributes; the activity is the view's context, so the intents
        // it starts are queued on that activity's shadow.
        val view = SelfAuthWebView(activity, null)
        // Only completion and close are recorded, so the events list can hold nothing but
        // "complete" and "close".
        view.setSelfAuthCallback(object : SelfAuthCallback {
            override fun onSelfAuthComplete() { events += "complete" }
            override fun onAppViewClose() { events += "close" }
            override fun onPageFinished(url: String?) {}
            override fun onPageStarted(url: String?) {}
        })
        // getWebView is nullable; the !! makes the test fail at once if no inner WebView was
        // created.
        val webView = view.getWebView()!!
        // The shadow hands back the client SelfAuthWebView installed, so URLs can be fed to it as
        // if the page had navigated.
        val client = shadowOf(webView).webViewClient
        val app = shadowOf(activity)

        // Both app-scheme links must be consumed (true), and each adds one event, in this order:
        // "complete", then "close".
        assertTrue(client.shouldOverrideUrlLoading(webView, "emart-today://complete_self_auth"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "emart-today://appview_close"))

        // a store link opens the store app's page of the package
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.google.com/store/apps/details?id=com.example.auth"))
        assertEquals("market://details?id=com.example.auth", app.nextStartedActivity.dataString)

        // an intent:// link starts the intent it names
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://auth?x=1#Intent;scheme=authapp;package=com.example.auth;end"))
        val started = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("authapp://auth?x=1", started.dataString)

        // the checking service's close page closes the view
        client.onPageFinished(webView, "https://nice.checkplus.co.kr/Common/close.cb")
        // The close page adds a second "close", so the list follows the call order: the lines at
        // 57 and 58, then the close page.
        assertEquals(listOf("complete", "close", "close"), events)
    }

    /**
     * For tests that only need the inner WebView's clients and settings, not the callback.
     */
    private fun webViewIn(activity: Activity) = SelfAuthWebView(activity, null).getWebView()!!

    @Test
    fun intentLinkStartsABrowsableIntentWithoutItsComponent() {
        FirebaseApp.initializeApp(context)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = webViewIn(activity)
        // The link names an explicit component as well as a package and scheme.
        val link = "intent://auth#Intent;scheme=authapp;package=com.example.auth;component=com.example.auth/.AuthActivity;end"

        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        val started = shadowOf(activity).nextStartedActivity
        // The started intent has no component, although the link named one, and it carries the
        // browsable category.
        assertNull(started.component)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun cameraRequestIsGrantedOnlyToThePageShown() {
        FirebaseApp.initializeApp(context)
        val webView = webViewIn(Robolectric.buildActivity(Activity::class.java).setup().get())
        // The loaded address is the page shown; the requests below are judged against its origin.
        webView.loadUrl("https://auth.example.com/member/checkplus.do")
        val answers = mutableListOf<String>()
        // A minimal request that asks only for video capture and records the answer together with
        // its origin.
        fun request(origin: String) = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(origin)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { answers += "grant $origin" }
            override fun deny() { answers += "deny $origin" }
        }

        shadowOf(webView).webChromeClient.onPermissionRequest(request("https://auth.example.com/"))
        shadowOf(webView).webChromeClient.onPermissionRequest(request("https://frame.example.net/"))
        // The request from the loaded page's host is granted and the one from another host is
        // denied; answers follow the order of the requests.
        assertEquals(listOf("grant https://auth.example.com/", "deny https://frame.example.net/"), answers)
    }

    @Test
    fun securePageLoadsNoPlainHttpContent() {
        FirebaseApp.initializeApp(context)
        val webView = webViewIn(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
    }

    @Test
    fun certificateErrorProceedsWhenTheUserTapsProceed() {
        FirebaseApp.initializeApp(context)
        // The activity is only created, not resumed; an AppCompat AlertDialog needs an AppCompat
        // theme, so the app's theme is set on it.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get().apply { setTheme(R.style.AppTheme) }
        val webView = webViewIn(activity)
        val answers = mutableListOf<String>()
        // Records which choice reaches the handler; the test expects exactly one.
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("auth.example.com", "Example CA", "", ""), "https://auth.example.com/")

        // onReceivedSslError shows a dialog rather than answering the handler at once; the latest
        // dialog's positive button plays the user's tap.
        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler, error)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs anything the click posted to the main looper before the answers are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("proceed"), answers)
    }
}
