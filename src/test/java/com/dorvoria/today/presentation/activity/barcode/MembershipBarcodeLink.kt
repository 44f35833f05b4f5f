package com.dorvoria.today.presentation.activity.barcode

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import app.ads.AccountManager
import app.network.ServerUrls
import co.ab180.airbridge.Airbridge
import com.dorvoria.today.barcode.BarcodeHost
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import security.crypto.AesCipher
import standin.StandInSetup

/**
 * The membership barcode tests' part (MembershipBarcodeTest, MembershipBarcodeErrorTest: each class has a JVM of
 * its own, and the app's settings outlive a test): the app at the server stand-in with a registered member, and
 * the widget's `emart-today://open_widget_barcode` link through PathActivity into MainActivity.
 */
object MembershipBarcodeLink {
    fun setUp(context: Application, number: String) {
        // the app's singletons outlive each test's Application
        StandInSetup.forget(AccountManager::class.java)
        BarcodeHost.pointAppAtServer(context)
        StandInSetup.pointAppAt(context, BarcodeHost.server)
        StandInSetup.webViewPackage()
        // what the device registration stored; a member who answered the push agreement lately
        AccountManager.getInstance(context).putString("BARCODE_NO_MAIN", AesCipher.getInstance().encryptAes(number))
        AccountManager.getInstance(context).putBoolean("is_app_firststart", false)
        AccountManager.getInstance(context).putString("marketing_push_off_date",
            java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA).format(java.util.Date()))
        // that earlier start also asked the attribution SDK for the install's deferred deep link
        Airbridge.Interface.handleDeferredDeeplink { }
        BarcodeHost.serverMap("barcode.members")["c100"] = "emoney"
        // the site's cookies of the member's login then (the member's id, the session); its login flag
        // (a_login) is not among them: the app resets it at each start, until the web page logs in again
        CookieManager.getInstance().setCookie(ServerUrls.instance.getSiteDomain(), "APP_CID=c100")
        CookieManager.getInstance().setCookie(ServerUrls.instance.getSiteDomain(), "CUST_ID=c100")
    }

    /** The widget's link as the system delivers it, the app not running: PathActivity, then the app's start (the splash run). */
    fun followWidgetLink(atHome: () -> Unit = {}): MainActivity {
        val path = Robolectric.buildActivity(PathActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("emart-today://open_widget_barcode"))).create().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(path).nextStartedActivity).setup().get()
        // the home page is added at the version check, as the splash starts
        BarcodeHost.waitFor { main.supportFragmentManager.fragments.any { it is HomeFragment } }
        atHome()
        StandInSetup.runSplash(main)
        return main
    }

    /** The next started activity of that class (others the start opens are passed over). */
    fun started(context: Application, screen: Class<*>): Intent? {
        val shadow = shadowOf(context)
        while (true) {
            val next = shadow.nextStartedActivity ?: return null
            if (next.component?.className == screen.name) return next
        }
    }
}
