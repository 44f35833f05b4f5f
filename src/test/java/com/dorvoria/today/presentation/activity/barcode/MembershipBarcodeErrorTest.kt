package com.dorvoria.today.presentation.activity.barcode

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.ProgressBar
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.ServerConfig
import app.network2.ServerUrls
import com.dorvoria.today.barcode.BarcodeHost
import com.dorvoria.today.catcha.CatchaReceiver
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import security.crypto.AesCipher
import standin.StandIn
import java.time.Duration

/** The membership barcode link when the server is down: no barcode screen opens. */
@RunWith(RobolectricTestRunner::class)
class MembershipBarcodeErrorTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val number = "9350123456789"

    @Before
    fun setUp() {
        // the app's singletons outlive each test's Application
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        BarcodeHost.pointAppAtServer(context)
        ServerConfig.setWebServer(context, "PRD", BarcodeHost.server.baseUrl())
        ServerConfig.setSsgPayServerUrl(context, BarcodeHost.server.baseUrl())
        ServerConfig.setSPointServerUrl(context, BarcodeHost.server.baseUrl())
        ServerConfig.setMessageServerUrl(context, BarcodeHost.server.baseUrl())
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview"; versionName = "120" })
        // what the device registration stored; a member who answered the push agreement lately
        AccountManager.getInstance(context).putString("BARCODE_NO_MAIN", AesCipher.getInstance().encryptAes(number))
        AccountManager.getInstance(context).putBoolean("is_app_firststart", false)
        AccountManager.getInstance(context).putString("marketing_push_off_date",
            java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA).format(java.util.Date()))
        @Suppress("UNCHECKED_CAST")
        (BarcodeHost.server.state.computeIfAbsent("barcode.members") { java.util.concurrent.ConcurrentHashMap<String, String>() }
            as MutableMap<String, String>)["c100"] = "emoney"
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The widget's link as the system delivers it: PathActivity, then the app's start up to its home page. */
    private fun followWidgetLink(atHome: () -> Unit = {}): MainActivity {
        val path = Robolectric.buildActivity(PathActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("emart-today://open_widget_barcode"))).create().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(path).nextStartedActivity).setup().get()
        val shadow = shadowOf(main)
        BarcodeHost.waitFor { shadow.peekNextStartedActivityForResult() != null }
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        BarcodeHost.waitFor { main.supportFragmentManager.fragments.any { it is HomeFragment } }
        // the web page's login cookies (the start's version check cleared the old ones)
        CookieStore.getInstance().isLoggedIn = true
        CookieManager.getInstance().setCookie(ServerUrls.instance.getSiteDomain(), "CUST_ID=c100")
        atHome()
        // the marketing step 300 ms after the version check hands on the link; the barcode request waits 1 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return main
    }

    /** The next started activity of that class (others the start opens are passed over). */
    private fun started(screen: Class<*>): Intent? {
        val shadow = shadowOf(context)
        while (true) {
            val next = shadow.nextStartedActivity ?: return null
            if (next.component?.className == screen.name) return next
        }
    }

    @Test
    fun serverErrorOpensNoBarcodeScreen() {
        try {
            followWidgetLink {
                ServerConfig.setCalyxServerUrl(context, StandIn.start(0).also { it.stop() }.baseUrl())
            }
            // the refused connection answers at once; the posted work and the app's delays are given time to run
            repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            assertNull(started(WidgetBarcodeActivity::class.java))
        } finally {
            // the server setting outlives the test's Application
            BarcodeHost.pointAppAtServer(context)
        }
    }

}
