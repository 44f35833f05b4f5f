/*
 * Tests how MainActivity, once it is past its start, handles links that the system delivers
 * through PathActivity, as well as its start popups, its back key and server failures. Each test
 * starts a fresh StandIn server and points the app at it after dropping cached singletons, then
 * stops the server afterwards. home() brings the main screen to its home page, either answering
 * the splash's result itself or letting StandInSetup run the splash. openLink feeds a scheme URL
 * through PathActivity and forwards the intent PathActivity starts to the same controller. Because
 * the app's answers arrive asynchronously, every check polls with idleUntil.
 */
package com.dorvoria.today.presentation.activity.main

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.ads.CookieStore
import app.databinding.CardBinding
import app.databinding.CarouselBinding
import app.databinding.DeliveryBarcodeBinding
import app.databinding.ItemDeliveryBinding
import app.dialog.BaseDialog
import app.dialog.ErrorDialog
import app.dialog.ExitDialog
import app.dialog.ImageLinkDialog
import app.dialog.PopupListDialog
import app.dialog.PushAgreeDialog
import com.dorvoria.today.R
import com.dorvoria.today.presentation.activity.barcode.WidgetBarcodeActivity
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.splash.SplashActivity
import com.dorvoria.today.presentation.fragment.barcode.RNBarcodeCaptureFragment
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import com.dorvoria.today.presentation.fragment.setting.ServicePushFragment
import com.dorvoria.today.presentation.fragment.setting.SettingFragment
import com.dorvoria.today.presentation.fragment.webview.BrowserFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.db.TMSDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandIn
import standin.StandInSetup
import standin.StandInSetup.idleUntil
import java.net.URI
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.net.ssl.HttpsURLConnection

/** The main screen after the start: links in intents, the push-agree popup and banners, the back key, a server down, the limit time. */
@RunWith(RobolectricTestRunner::class)
class MainActivityLinksTest {
    private lateinit var standIn: StandIn
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // These classes hold singleton instances that outlive each test's Application, so they are
        // dropped before the app is set up; otherwise an earlier test's account, cookies or push
        // SDK state would carry over.
        StandInSetup.forget(AccountManager::class.java, CookieStore::class.java, TMS::class.java, APIManager::class.java, TMSDB::class.java)
        // Port 0 lets the server take any free port, and baseUrl() reports the port it got; the
        // server-down test reads that port back to restart on it.
        standIn = StandIn.start(0)
        StandInSetup.setUpApp(context, standIn)
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    /**
     * Uses the package's launcher intent, so MainActivity starts exactly as it would from the app
     * icon.
     */
    private fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup()

    /** The main screen from the launcher, its splash answered OK (by the splash itself when [runSplash]), up to the home page. */
    private fun home(runSplash: Boolean = false): ActivityController<MainActivity> {
        val controller = launch()
        val main = controller.get()
        if (runSplash) {
            StandInSetup.runSplash(main)
        } else {
            // Without runSplash the splash activity is never built: the test waits for
            // MainActivity's request and answers it with RESULT_OK and an empty intent.
            idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        }
        // The home fragment is added only after the splash result is handled; callers rely on it
        // being attached when home() returns.
        idleUntil { main.supportFragmentManager.fragments.any { it is HomeFragment } }
        return controller
    }

    /**
     * Reads BaseDialog's private binding field by reflection so tests can click the dialog's
     * buttons; each caller casts the result to the binding type of that dialog.
     */
    private fun binding(dialog: android.app.Dialog): Any =
        BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(dialog)!!

    /** A link the system hands to the app (emart-today://command/?link=...): PathActivity passes it to the main screen. */
    private fun openLink(controller: ActivityController<MainActivity>, command: String, link: String) {
        // setup() runs PathActivity through to resume, by which point it has started its next
        // activity, so nextStartedActivity can be read right away.
        val path = Robolectric.buildActivity(PathActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("emart-today://$command/?link=$link"))).setup().get()
        val toMain = shadowOf(path).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        // newIntent hands the link to the running main screen instead of building a second
        // MainActivity.
        controller.newIntent(toMain)
    }

    /**
     * Waits for, then returns, the first attached fragment of type F; reified keeps F available
     * for the is checks at run time.
     */
    private inline fun <reified F : Fragment> awaitFragment(main: MainActivity): F {
        idleUntil { main.supportFragmentManager.fragments.any { it is F } }
        return main.supportFragmentManager.fragments.first { it is F } as F
    }

    @Test
    fun openMainHomeLoadsTheLinkOnTheHomePage() {
        val controller = home()
        val link = standIn.baseUrl() + "/main.do?tab=event"
        openLink(controller, "open_main_home", link)
        val home = awaitFragment<HomeFragment>(controller.get())
        // The URL is loaded some time after the fragment attaches, so lastLoadedUrl is polled
        // before it is asserted.
        idleUntil { shadowOf(home.webView!!.webView).lastLoadedUrl == link }
        assertEquals(link, shadowOf(home.webView!!.webView).lastLoadedUrl)
    }

    @Test
    fun openMainWebpageOpensASubPageThatTheBackKeyCloses() {
        val controller = home(runSplash = true)
        val main = controller.get()
        val link = standIn.baseUrl() + "/event.do"
        openLink(controller, "open_main_webpage", link)
        val page = awaitFragment<SubWebFragment>(main)
        // The sub page receives its URL through its arguments under the key url.
        assertEquals(link, page.arguments!!.getString("url"))
        // the page finished loading; its appBackButton() answers "not handled": the home page is back
        val web = page.webView!!.webView
        // Robolectric's WebView does no real loading, so the finish callback is invoked by hand to
        // stand for the page having loaded.
        shadowOf(web).webViewClient.onPageFinished(web, link)
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("appBackButton()", shadowOf(web).lastEvaluatedJavascript)
        // Answering false means the page did not handle back, so the main screen closes the sub
        // page itself.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("false")
        idleUntil { main.supportFragmentManager.fragments.none { it is SubWebFragment } }
        assertEquals(listOf(HomeFragment::class.java), main.supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun openSettingOnAPageThenBackFromTheServicePushLeavesTheSettingsForThatPage() {
        AccountManager.getInstance(context).putString("CUST_ID2", "M1")   // a member
        val controller = home(runSplash = true)
        val main = controller.get()
        openLink(controller, "open_main_webpage", standIn.baseUrl() + "/event.do")
        awaitFragment<SubWebFragment>(main)
        openLink(controller, "open_setting", "")
        val settings = awaitFragment<SettingFragment>(main)
        idleUntil { settings.binding.isLoading }
        settings.binding.setEnabled(true)   // general push already agreed
        Thread.sleep(600)   // the screen takes one tap in 500 ms
        // The real sleep covers a wall-clock check and idleFor covers one on the looper's clock;
        // either way, 600 ms is past the 500 ms gap between taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        settings.requireView().findViewById<android.view.View>(R.id.layout_service_push).performClick()
        awaitFragment<ServicePushFragment>(main)
        // the service push ends with its result to the settings, which save and close as their back key does
        main.onBackPressedDispatcher.onBackPressed()
        idleUntil { main.supportFragmentManager.fragments.none { it is SettingFragment } }
        // Only SettingFragment is removed: the sub page opened before the settings stays on top of
        // the home page.
        assertEquals(listOf(HomeFragment::class.java, SubWebFragment::class.java), main.supportFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun openWidgetBarcodeShowsTheMembersBarcodeWithTheMembersFlags() {
        val controller = home(runSplash = true)
        // the web's part: the member logged in on the site, which set its cookies (the member's id, the session)
        CookieManager.getInstance().setCookie(standIn.baseUrl(), "APP_CID=c100")
        CookieManager.getInstance().setCookie(standIn.baseUrl(), "CUST_ID=c100")
        // The server keeps member flags in a shared map under barcode.members. Mapping c100 to
        // momkids is what makes MOMKID true and EMONEY false below.
        @Suppress("UNCHECKED_CAST")
        (standIn.state.computeIfAbsent("barcode.members") { java.util.concurrent.ConcurrentHashMap<String, String>() } as MutableMap<String, String>)["c100"] = "momkids"
        openLink(controller, "open_widget_barcode", "")
        var barcode: Intent? = null
        // Drains every activity MainActivity started and keeps the first one aimed at
        // WidgetBarcodeActivity; any other starts along the way are discarded.
        idleUntil { generateSequence { shadowOf(controller.get()).nextStartedActivity }
            .firstOrNull { it.component?.className == WidgetBarcodeActivity::class.java.name }?.also { barcode = it } != null }
        // The flags travel as the strings "true" and "false", not as booleans.
        assertEquals("true", barcode!!.getStringExtra("WIDGET_SEND_BARCODE_MOMKID"))
        assertEquals("false", barcode!!.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
    }

    @Test
    fun openWidgetEmartPayAsksAGuestToLogIn() {
        val controller = home()
        openLink(controller, "open_widget_emart_pay", "")
        // No member id is stored in this test, so the pay command answers with an AlertDialog
        // carrying the login_required message.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!
        assertEquals(context.getString(R.string.login_required), message.text.toString())
    }

    @Test
    fun openPopWebpageOpensABrowserPage() {
        val controller = home()
        val link = standIn.baseUrl() + "/event.do"
        openLink(controller, "open_pop_webpage", link)
        val page = awaitFragment<BrowserFragment>(controller.get())
        assertEquals(link, page.arguments!!.getString("url"))
    }

    @Test
    fun openMarginPopWebpageOpensABrowserPageForTheRegistry() {
        val controller = home()
        val link = standIn.baseUrl() + "/registry.do"
        openLink(controller, "open_margin_pop_webpage", link)
        val page = awaitFragment<BrowserFragment>(controller.get())
        assertEquals(link, page.arguments!!.getString("url"))
        // Unlike open_pop_webpage, this command also sets for_registry in the page's arguments.
        assertTrue(page.arguments!!.getBoolean("for_registry"))
    }

    @Test
    fun openQrAndSearchOpensTheBarcodeReader() {
        val controller = home()
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        openLink(controller, "open_qr_and_search", "")
        awaitFragment<RNBarcodeCaptureFragment>(controller.get())
    }

    @Test
    fun pushAgreementThenPopupBanners() {
        // start.popups is the JSON the server returns for the start popups. Here it is one image
        // banner for targetFlag I, with a display window wide enough to include the current time.
        standIn.state["start.popups"] = """[{"targetFlag":"I","popupLinkUrl":"${standIn.baseUrl()}/event.do","popupImg":"${standIn.baseUrl()}/app/image/banner.png",""" +
            """"altContents":"Banner","promotionSeq":"1","displayStartDt":"20200101000000","displayEndDt":"20991231235959","displayOrder":"1"}]"""
        home(runSplash = true)
        // The popup list is checked only after the push-agreement dialog and its confirming
        // AlertDialog are dealt with, in that order.
        idleUntil { ShadowDialog.getLatestDialog() is PushAgreeDialog }
        (binding(ShadowDialog.getLatestDialog()) as CardBinding).confirmButton.performClick()
        // the push server and the app server took the agreement; the app confirms it with the date
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the agreement stores Y under marketing_push_flag.
        assertEquals("Y", AccountManager.getInstance(context).getString("marketing_push_flag"))
        idleUntil { ShadowDialog.getLatestDialog() is PopupListDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun tappedPopupBannerOpensItsOwnLinkWhenAnEarlierPopupHasNoImage() {
        // There are two popups: the first has no popupImg, and the second is the image banner;
        // displayOrder puts the text-only one first.
        standIn.state["start.popups"] = """[{"targetFlag":"I","popupLinkUrl":"${standIn.baseUrl()}/no-image.do",""" +
            """"altContents":"Text only","promotionSeq":"1","displayStartDt":"20200101000000","displayEndDt":"20991231235959","displayOrder":"1"},""" +
            """{"targetFlag":"I","popupLinkUrl":"${standIn.baseUrl()}/event.do","popupImg":"${standIn.baseUrl()}/app/image/banner.png",""" +
            """"altContents":"Banner","promotionSeq":"2","displayStartDt":"20200101000000","displayEndDt":"20991231235959","displayOrder":"2"}]"""
        val main = home(runSplash = true).get()
        idleUntil { ShadowDialog.getLatestDialog() is PushAgreeDialog }
        (binding(ShadowDialog.getLatestDialog()) as CardBinding).confirmButton.performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is PopupListDialog }
        // the popup without an image is no page: the one page is the banner, and a tap opens its link
        val pager = (binding(ShadowDialog.getLatestDialog()) as CarouselBinding).pager
        // Pager pages are tagged with their position, so tag 0 being the banner shows that the
        // imageless popup got no page.
        pager.findViewWithTag<android.view.View>(0).performClick()
        // The banner's link leaves the app as an activity start that carries the URL as its data.
        assertEquals(standIn.baseUrl() + "/event.do", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun backKeyOnTheHomePageShowsTheExitPopup() {
        val main = home().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        val web = home.webView!!.webView
        // the web engine's part: the page finished loading, and its appBackButton() answers "not handled"
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        main.onBackPressedDispatcher.onBackPressed()
        // The back key is first offered to the web page through appBackButton(); the exit dialog
        // appears only after the callback answers false.
        assertEquals("appBackButton()", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("false")
        idleUntil { ShadowDialog.getLatestDialog() is ImageLinkDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun serverDownAtTheVersionCheckOffersARetry() {
        // The port is kept so that the restarted server has the same base URL the app was set up
        // with.
        val port = URI(standIn.baseUrl()).port
        standIn.stop()
        val main = launch().get()
        // With the server stopped, the version check fails and an ErrorDialog appears, whose
        // second button retries.
        idleUntil { ShadowDialog.getLatestDialog() is ErrorDialog }
        // the server is back: the retry reaches it and the start goes on to the splash
        standIn = StandIn.start(port)
        // The new server instance's SSL context is installed as the HTTPS default, so the app's
        // retried connection trusts it.
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().socketFactory)
        (binding(ShadowDialog.getLatestDialog()) as DeliveryBarcodeBinding).secondButton.performClick()
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        // A successful retry continues the start by launching SplashActivity for a result.
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun serverDownInTheLimitTimeShowsTheExitDialogWhoseExitClosesTheApp() {
        // the server's limit window holds now: the version check stores it (and shows the exit dialog)
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val now = System.currentTimeMillis()
        standIn.state["start.maintenance"] = """{"START_DATE":"${format.format(Date(now - 60_000))}","END_DATE":"${format.format(Date(now + 3_600_000))}"}"""
        launch()
        idleUntil { ShadowDialog.getLatestDialog() is ExitDialog }
        val first = ShadowDialog.getLatestDialog()
        // in the window the server is down: the next start's version check fails, the exit dialog stands for the error dialog
        standIn.stop()
        val main = launch().get()
        // This is an identity check: it waits for a dialog other than the first launch's, which is
        // the second launch's dialog.
        idleUntil { ShadowDialog.getLatestDialog() !== first }
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit is ExitDialog)
        (binding(exit) as ItemDeliveryBinding).actionButton.performClick()
        // The exit button finishes the main activity.
        assertTrue(main.isFinishing)
    }
}
