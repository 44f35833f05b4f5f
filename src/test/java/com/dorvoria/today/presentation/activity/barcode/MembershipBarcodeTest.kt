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
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import security.crypto.AesCipher
import java.time.Duration

/**
 * The membership barcode: the widget's `emart-today://open_widget_barcode` link through PathActivity into
 * MainActivity, which asks the server for the member's barcode flags and opens the barcode screen. (Its error
 * path is MembershipBarcodeErrorTest: each class has a JVM of its own, and the app's settings outlive a test.)
 */
@RunWith(RobolectricTestRunner::class)
class MembershipBarcodeTest {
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

    private fun loading(main: MainActivity) = (main.window.decorView as android.view.ViewGroup).let { root ->
        (0 until root.childCount).any { root.getChildAt(it) is ProgressBar }
    }

    @Test
    fun widgetLinkFetchesTheMembersBarcodeAndDrawsIt() {
        val main = followWidgetLink()
        // the app's delays (the marketing step, the barcode request's 1 s) pass as the clock moves
        var found: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (found == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            found = started(WidgetBarcodeActivity::class.java)
        }
        val started = found!!
        assertEquals(number, started.getStringExtra("WIDGET_SEND_BARCODE"))
        assertEquals("true", started.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
        assertFalse(loading(main))

        val screen = Robolectric.buildActivity(WidgetBarcodeActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame: the number's binding
        val barcode = (screen.binding.imageOne.drawable as BitmapDrawable).bitmap
        assertTrue(barcode.width > 0)
        assertEquals(View.VISIBLE, screen.binding.imageTwo.visibility)
        assertEquals(View.GONE, screen.binding.imageFour.visibility)
        assertEquals(number, screen.binding.includedPopup.numberLabel.text.toString())

        // tapping the barcode shows or hides the number panel; the footer opens the receipts page
        val panel = screen.binding.includedPopup.root
        val shown = panel.visibility == View.VISIBLE
        screen.binding.imageOne.performClick()
        assertEquals(!shown, panel.visibility == View.VISIBLE)
        screen.binding.footerContainer.performClick()
        assertEquals("emart-today://open_main_webpage/?link=" + ServerUrls.journalUrl, shadowOf(screen).nextStartedActivity.dataString)
    }

}
