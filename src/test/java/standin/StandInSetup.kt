package standin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import app.ads.ServerConfig
import app.databinding.DialogBinding
import app.dialog.AuthDialog
import app.dialog.BaseDialog
import com.dorvoria.today.presentation.activity.splash.SplashActivity
import com.dorvoria.today.ui.activity.EmartApp
import io.selvedex.sdk.config.ApiEndpoints
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.security.KeyStore
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocket

/** The tests' common set-up: the app pointed at the server stand-in, the singletons that outlive a test's Application. */
object StandInSetup {
    /** Forgets the singletons (their `instance` or `INSTANCE` fields) an earlier test's Application left. */
    @JvmStatic
    fun forget(vararg singletons: Class<*>) {
        for (singleton in singletons) singleton.declaredFields.first { it.name.equals("instance", ignoreCase = true) }
            .apply { isAccessible = true }.set(null, null)
    }

    /** The app's HTTPS client trusts the stand-in; its server settings (web, calyx, pay, point, message, attribution, analytics) name it. */
    @JvmStatic
    fun pointAppAt(context: Context, standIn: StandIn) {
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().socketFactory)
        ServerConfig.setWebServer(context, "PRD", standIn.baseUrl())
        ServerConfig.setCalyxServerUrl(context, standIn.baseUrl())
        ServerConfig.setSsgPayServerUrl(context, standIn.baseUrl())
        ServerConfig.setSPointServerUrl(context, standIn.baseUrl())
        ServerConfig.setMessageServerUrl(context, standIn.baseUrl())
        System.setProperty("co.ab180.airbridge.ServerUrl", standIn.baseUrl() + "/attribution")
        // the analytics SDK's hosts, over plain HTTP (the SDK trusts only the platform's certificates)
        val http = standIn.httpBaseUrl()
        ApiEndpoints.bulkEventUrl = "$http/api/v6/event/bulk/%s"
        ApiEndpoints.deferredDeeplinkUrl = "$http/api/v6/deferred-deeplink2/%s"
        ApiEndpoints.sdkConfigUrl = "$http/sdk.config/%s/config.json"
        ApiEndpoints.iamCampaignUrl = "$http/api/v7/inappmessage/campaigns/get"
    }

    /** The app as the start finds it: its servers at the stand-in, its push SDK too, the platform trusting the stand-in, a WebView provider. */
    @JvmStatic
    fun setUpApp(context: Context, standIn: StandIn) {
        pointAppAt(context, standIn)
        // the other clients of the app and its SDKs (the event stream's OkHttp ...) trust the platform's certificates
        // (read anew by the JDK's TLS; Robolectric's Conscrypt keeps the trust manager it made at the app's start)
        trustStandIn(standIn)
        // the push server setting (the push SDK's client takes the stand-in's plain-HTTP port), then the app's
        // push SDK init again (onCreate ran it before this setting, on a thread of its own that ends first)
        awaitAppStart()
        ServerConfig.setTmsServerUrl(context, standIn.httpBaseUrl() + "/msg-api/")
        (context as EmartApp).initTmsSdk(context)
        webViewPackage()
    }

    /** Waits (up to 10 s) for the app's start-up thread (EmartApp.onCreate's push SDK init) to end. */
    @JvmStatic
    fun awaitAppStart() {
        for (i in 0 until 200) {
            if (Thread.getAllStackTraces().none { (thread, stack) ->
                    thread != Thread.currentThread() && stack.any { it.className.startsWith(EmartApp::class.java.name) } }) return
            Thread.sleep(50)
        }
    }

    /** The device's WebView provider (Robolectric has none by default). */
    @JvmStatic
    fun webViewPackage() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview"; versionName = "120" })
    }

    /** The SDKs build their TLS from the platform's trust store: the stand-in's certificate goes in it. */
    @JvmStatic
    fun trustStandIn(standIn: StandIn) {
        val socket = standIn.clientSslContext().socketFactory.createSocket("127.0.0.1", standIn.baseUrl().substringAfterLast(':').toInt()) as SSLSocket
        val certificate = socket.use { it.startHandshake(); it.session.peerCertificates[0] }
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("standin", certificate) }
        val file = File.createTempFile("standin-trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "standin".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "standin")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    /** The splash the main screen started for a result, run for real (the user's consent given); its result goes back to [main]. */
    @JvmStatic
    fun runSplash(main: Activity) {
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val started = shadowOf(main).nextStartedActivityForResult.intent
        val splash = Robolectric.buildActivity(SplashActivity::class.java, started).setup().get()
        idleUntil { ShadowDialog.getShownDialogs().any { it is AuthDialog && it.isShowing } || splash.isFinishing }
        ShadowDialog.getShownDialogs().lastOrNull { it is AuthDialog && it.isShowing }?.let {
            (BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(it) as DialogBinding).btnDown.performClick()
        }
        idleUntil { splash.isFinishing }
        shadowOf(main).receiveResult(started, shadowOf(splash).resultCode, Intent())
    }

    /** Moves the main looper's clock on in 50 ms steps (up to 10 s of the test's time) until [done]. */
    @JvmStatic
    fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
    }
}
