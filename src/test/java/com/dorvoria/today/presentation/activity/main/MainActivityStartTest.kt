/*
 * Starts the app from its launcher intent against a fresh StandIn server for each test and checks
 * the start chain. MainActivity's version check starts SplashActivity for a result, and a
 * RESULT_OK answer leads on to the home page. setUp points HTTPS trust and the five server URLs
 * set through ServerConfig at the server, so the start's requests reach it. The forced-update test
 * changes the server's version answer and follows it into the splash's UpdateDialog.
 */
package com.dorvoria.today.presentation.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ads.ServerConfig
import app.dialog.UpdateDialog
import com.dorvoria.today.presentation.activity.splash.SplashActivity
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

/** The app's start from its launcher against the server stand-in: version check → splash → home page. */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {
    private lateinit var standIn: StandIn

    @Before
    fun setUp() {
        standIn = StandIn.start(0)
        // The app's HTTPS connections must trust the server's certificate, so the server's client
        // socket factory becomes the default.
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().socketFactory)
        val context = ApplicationProvider.getApplicationContext<Context>()
        ServerConfig.setWebServer(context, "PRD", standIn.baseUrl())
        ServerConfig.setCalyxServerUrl(context, standIn.baseUrl())
        ServerConfig.setSsgPayServerUrl(context, standIn.baseUrl())
        ServerConfig.setSPointServerUrl(context, standIn.baseUrl())
        ServerConfig.setMessageServerUrl(context, standIn.baseUrl())
        // Gives the shadow WebView a current package name and version for the app's WebView code
        // to read.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview"; versionName = "120" })
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    private fun launcherIntent(context: Context): Intent =
        context.packageManager.getLaunchIntentForPackage(context.packageName)!!

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all, then returns quietly; the
     * assertion that follows reports any failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun launcherReachesTheHomePage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val controller = Robolectric.buildActivity(MainActivity::class.java, launcherIntent(context)).setup()
        val activity = controller.get()
        val shadow = shadowOf(activity)
        idleUntil { shadow.peekNextStartedActivityForResult() != null }
        val started = shadow.nextStartedActivityForResult
        assertEquals(SplashActivity::class.java.name, started.intent.component!!.className)

        // The splash itself is not run here: its request is answered directly with RESULT_OK and
        // an empty intent.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent())
        idleUntil { activity.supportFragmentManager.fragments.any { it is HomeFragment } }
        val home = activity.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        assertTrue(!activity.isFinishing)
        val web = shadowOf(home.webView!!.webView)
        // The home page loads /main.do under the server's base URL, with a cookie header added to
        // the request.
        assertEquals(standIn.baseUrl() + "/main.do", web.lastLoadedUrl)
        assertTrue(web.lastAdditionalHttpHeaders.containsKey("cookie"))
    }

    @Test
    fun forcedUpdateShowsTheUpdateDialog() {
        standIn.state["start.latestVersion"] = "99.0.0"
        standIn.state["start.updateForcibly"] = "true"
        val context = ApplicationProvider.getApplicationContext<Context>()
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcherIntent(context)).setup().get()
        val shadow = shadowOf(activity)
        idleUntil { shadow.peekNextStartedActivityForResult() != null }
        val started = shadow.nextStartedActivityForResult.intent
        // The server's version answer reaches the splash as string extras, so the forced flag is
        // the text "true".
        assertEquals("99.0.0", started.getStringExtra("extra_latest_version"))
        assertEquals("true", started.getStringExtra("extra_update_forcibly"))

        // The splash is built from the exact intent the main screen started, so it sees those
        // extras.
        Robolectric.buildActivity(SplashActivity::class.java, started).setup()
        idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
