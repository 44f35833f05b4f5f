/*
 * Drives MainActivity's web commands and the deep-link entry activities in Robolectric against a
 * local test server; StandInSetup points the app and the WebView package at this server. Property
 * initialisers and the init block run in declaration order, and the tests depend on it. The server
 * comes first, then the resumed main screen, whose splash start is consumed, and only then the
 * SubWebFragment the tests act on. Results are read from evaluated JavaScript, started intents,
 * shown dialogs or the state the server records. Tests that touch the push SDK first reset its
 * singletons and re-initialise it against this test's server.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.ads.RingtoneCache
import app.ads.ServerConfig
import app.dialog.ChoiceDialog
import app.dialog.PushAgreeDialog
import co.ab180.airbridge.Airbridge
import com.dorvoria.today.R
import com.dorvoria.today.presentation.activity.common.DynamicLinkActivity
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.activity.splash.SplashActivity
import com.dorvoria.today.presentation.fragment.farm.FarmWebFragment
import com.dorvoria.today.presentation.fragment.farm.VillageWebFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import com.dorvoria.today.service.FirebaseMessagingProxyService
import com.dorvoria.today.ui.activity.EmartApp
import com.dorvoria.today.ui.activity.pop.RegistryScanHistoryActivity
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.db.TMSDB
import com.tms.sdk.api.request.DeviceCert
import com.tms.sdk.common.util.TMSUtil
import io.selvedex.sdk.callback.RepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.AnalyticsHandlers
import standin.PushHandlers
import standin.StandIn
import standin.StandInSetup
import java.io.File
import java.net.URLEncoder
import java.time.Duration

/**
 * The page's commands not covered by WebViewBridgeTest, and the deep-link routes: the test plays the page
 * (a link handed to BaseWebView's WebViewClient, the page's file input, a page callback) and the host
 * (camera/gallery/contacts results, a permission granted); the rest runs through the app's own classes
 * against the server stand-in.
 */
// The JDK's TLS reads the trust store anew for each stand-in's certificate (Conscrypt keeps the first).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner::class)
class WebCommandsTest {
    private val app = ApplicationProvider.getApplicationContext<EmartApp>()
    /**
     * Started and wired into the app before the controller below builds MainActivity, so the main
     * screen starts already pointed at this server.
     */
    private val server = StandIn.start(0).also { s ->
        StandInSetup.pointAppAt(app, s)
        StandInSetup.webViewPackage()
    }
    /**
     * setup() creates, starts and resumes the activity, so the main screen's start-up work is
     * already under way when init runs.
     */
    private val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * Waits for the splash that the main screen starts for a result, checks it is SplashActivity,
     * then clears the queued starts. This way each test's nextStartedActivity calls see only what
     * that test caused.
     */
    init {
        // the main screen's own start: its version check puts the home page in and starts the splash (left waiting)
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Opened only after init has consumed the splash, so every test begins with this page on top,
     * loaded from the server's /page/sub.
     */
    private val page = open(SubWebFragment(), server.baseUrl() + "/page/sub")

    /**
     * JUnit builds a fresh instance, and so a fresh server, for each test, so each one is stopped
     * here.
     */
    @After
    fun stop() = server.stop()

    /** The app's own push SDK init, once its start-up thread is done, with the push host set to the stand-in. */
    private fun pushSdkAtStandIn() {
        // The server's certificate is trusted and the app's start-up thread is awaited before the
        // SDK state is reset below.
        StandInSetup.trustStandIn(server)
        StandInSetup.awaitAppStart()
        // one SDK per app run: forget the one of an earlier test's app
        for (sdk in listOf(TMS::class.java, APIManager::class.java, TMSDB::class.java))
            // Clears each class's static instance field by reflection, using a null receiver
            // because the field is static. The init below then builds new singletons with this
            // test's URL.
            sdk.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ServerConfig.setTmsServerUrl(app, server.baseUrl() + "/msg-api/")
        app.initTmsSdk(app)
    }

    /**
     * Passes the URL to the fragment under the "url" argument key and to addFragment. It then
     * idles so the fragment transaction and its first work run before the caller looks.
     */
    private fun <F : Fragment> open(fragment: F, url: String): F {
        fragment.arguments = Bundle().apply { putString("url", url) }
        activity.addFragment(fragment, url)
        idle()
        return fragment
    }

    /**
     * Runs only main-looper work that is already due, without advancing the clock; delayed work
     * needs idleFor, as in waitFor and followOn.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls condition every 20 ms for up to 15 seconds of wall-clock time. Between polls it
     * sleeps, so background threads progress, and advances the main looper's clock by 20 ms. If
     * the condition still fails after the deadline, the test fails with "timed out".
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            // posted work, and the screens' own delays (the main screen's content after 300 ms)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Checks once more after the loop, so a condition that turned true on the last round still
        // passes.
        assertTrue("timed out", condition())
    }

    /**
     * Calls the WebView's client directly, as a page navigation would. The result is true when the
     * app handled the link itself instead of letting the WebView load it. Idling afterwards lets
     * the command's posted work run.
     */
    private fun follow(link: String, on: WebViewFragment<*> = page): Boolean {
        val webView = on.webView!!.webView
        val handled = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link)
        idle()
        return handled
    }

    /**
     * Values carried in a command link's query parameter are form-encoded, so their own ?, &, =
     * and / stay inside that one parameter.
     */
    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    /**
     * The fragment currently shown in MainActivity's container.
     */
    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(activity.getContainerId())

    /**
     * Watches only the page opened at construction; scripts evaluated in other fragments' WebViews
     * are not seen here.
     */
    private fun lastScript(): String? = shadowOf(page.webView!!.webView).lastEvaluatedJavascript

    /**
     * Null when no dialog was shown, when the latest one is dismissed, or when it has no
     * android.R.id.message view.
     */
    private fun dialogMessage(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    // --- share, file upload, contacts, location ---

    @Test
    fun shareHandsTheLinkToTheSystemChooser() {
        // The link is encoded once for the command, and EXTRA_TEXT is compared with the raw link,
        // so the app must hand it on decoded, with ?id=7 intact.
        val link = server.baseUrl() + "/page/item?id=7"
        assertTrue(follow("emart-today://share_link?link=" + enc(link)))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aGalleryPictureIsUploadedAndItsStoredNameGoesToThePage() {
        // The command shows a ChoiceDialog, and its footer panel is the gallery choice clicked
        // below.
        assertTrue(follow("emart-today://show_image_source_dialog?useCameraApi=N&camData=review"))
        val dialog = ShadowDialog.getLatestDialog() as ChoiceDialog
        // "gallery"
        dialog.findViewById<android.view.View>(R.id.footer_layout)!!.performClick()
        idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The upload finishes off the main thread, so the test polls for the page's
        // notifyFileUpload call. The stored name must end with an underscore followed by the
        // original file name.
        waitFor { lastScript()?.startsWith("emart.app.notifyFileUpload(") == true }
        assertTrue(lastScript()!!.endsWith("_photo.jpg')"))
    }

    @Test
    fun thePagesFileInputGetsThePictureChosenInTheGallery() {
        val webView = page.webView!!.webView
        val chosen = mutableListOf<Array<Uri>?>()
        // Plays the page's file input. Returning true means the app took over the chooser and will
        // answer through the ValueCallback.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, ValueCallback { chosen.add(it) }, null))
        idle()
        (ShadowDialog.getLatestDialog() as ChoiceDialog).findViewById<android.view.View>(R.id.footer_layout)!!.performClick()
        idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picture = Uri.parse("content://media/external/images/media/12")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
        idle()
        // The callback must have been invoked exactly once, with only the picked content Uri.
        assertEquals(listOf(picture), chosen.single()!!.toList())
    }

    /** The contacts app's provider on this device (host's part). */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * MatrixCursor.addRow throws unless the row matches the projection's size. So the app's
         * query must ask for exactly two columns, name first, for this row to be read.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { addRow(arrayOf("Kim O'Neil", "010-1234-5678")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun aPickedContactGoesBackToThePage() {
        // Registers the provider under the contacts authority, so the content Uri returned below
        // resolves to it.
        Robolectric.buildContentProvider(Contacts::class.java).create(ProviderInfo().apply { authority = "com.android.contacts" })
        assertTrue(follow("emart-today://pick_contact"))
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/3")))
        idle()
        // The apostrophe in the name must come back escaped inside the single-quoted JavaScript
        // string.
        assertEquals("emart.app.notifyGetHpContact('Kim O\\'Neil','010-1234-5678')", lastScript())
    }

    @Test
    fun locationWithTheGpsOffTellsThePageAndOffersTheSettings() {
        // With both location permissions granted and the GPS provider disabled, only the provider
        // check decides the result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        assertTrue(follow("emart-today://request_location?reloadUrl=false&alertRsp=Y"))
        // The page receives the coordinates 0,0 with the trailing 4 this test expects. With
        // alertRsp=Y, a dialog offering the settings is also shown.
        assertEquals("emart.app.myGeolocation(0,0,4)", lastScript())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    // --- push message box ---

    @Test
    fun theMessageBoxIsHandedToThePageAndMarkedRead() {
        pushSdkAtStandIn()
        // the splash's device certification
        var certified: String? = null
        // Certification answers on its own thread; only its result code is kept, and the test
        // polls until it arrives.
        DeviceCert(app).request { code, _ -> certified = code }
        waitFor { certified != null }
        val push = server.state["push.handlers"] as PushHandlers
        // The server's push handlers create a message for this app user and return it as JSON. Its
        // "i" field is the id then looked for in the list handed to the page.
        val msgId = push.newPush(TMSUtil.getAppUserId(app), "Sale", "Half price today", "").get("i").asString

        assertTrue(follow("emart-today://request_new_messages?callback=onMessages"))
        // The app first stores the list in the page's localStorage, and only after that script's
        // result does it call the page's named callback.
        waitFor { lastScript()?.startsWith("window.localStorage.setItem('messageList',") == true }
        assertTrue(lastScript()!!.contains("\"msgId\":\"$msgId\""))
        // the page stored the list: its callback runs
        shadowOf(page.webView!!.webView).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        assertEquals("onMessages()", lastScript())
        // Handing the list over is expected to leave no unread message in the SDK's store.
        waitFor { TMS.getInstance(app).findMsgsByReadYN(false).isEmpty() }

        // regId carries the server's message id; the test waits for the page's onRead callback.
        assertTrue(follow("emart-today://read_message?regId=$msgId&callback=onRead"))
        waitFor { lastScript() == "onRead()" }
    }

    @Test
    fun theLoginHandsTheAppsPushTokenToTheServerForItsUser() {
        pushSdkAtStandIn()
        // the system hands the app its FCM token; the web login left the user's EA0 cookie
        Robolectric.buildService(FirebaseMessagingProxyService::class.java).create().get().onNewToken("fcm-token-1")
        CookieManager.getInstance().setCookie(server.baseUrl(), "EA0=user%2B1")
        assertTrue(follow("emart-today://login?callback=loginDone&cid=C1&enCid=E1&autoLoginYn=Y"))
        // The server records tokens per user under web.tokens; the test passes once this user's
        // entry holds this token.
        waitFor { (server.state["web.tokens"] as Map<*, *>?)?.get("user+1") == "fcm-token-1" }
    }

    // --- tracking ---

    @Test
    fun aPurchaseEventFromThePageReachesTheCollector() {
        // One product at 2500 × 2 gives the order total of 5000.
        val payload = """{"orderId":"O-9","orderSale":5000,"products":[{"productId":"P1","price":2500,"quantity":2}]}"""
        // The payload is encoded twice, and the JSON must arrive intact after both decodings for
        // the order id to reach the collector.
        assertTrue(follow("emart-today://track_event?callback=onTracked&eventName=purchase&payload=" + enc(enc(payload))))
        // The page callback is checked right after follow, with no wait; the event itself reaches
        // the server only after the flush below.
        assertEquals("onTracked()", lastScript())
        val repository = RepositoryImpl.getInstance()
        repository.flush()
        val collector = server.state["analytics.handlers"] as AnalyticsHandlers
        // The collector is filled on the server's threads, so its events list is only read while
        // holding its lock.
        waitFor { synchronized(collector) { collector.events.any { it.optString("event_name") == "purchase" } } }
        val event = synchronized(collector) { collector.events.first { it.optString("event_name") == "purchase" } }
        // Parameter values carry a type prefix, here string: before the order id.
        assertEquals("string:O-9", event.getJSONObject("param").getString("abx:order_id"))
    }

    // --- screens of the commands ---

    @Test
    fun registryScanHistoryOpensWithTheMembersScans() {
        // Seeds one scan in the server's barcode history, so the history screen's list should end
        // with exactly one item.
        @Suppress("UNCHECKED_CAST")
        (server.state.computeIfAbsent("barcode.history") { java.util.concurrent.ConcurrentHashMap<String, String>() } as MutableMap<String, String>)["11"] = "8801234567893"
        assertTrue(follow("emart-today://open_registry_scan_history?registrySeseq=R9"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RegistryScanHistoryActivity::class.java.name, intent.component!!.className)
        // The registrySeseq parameter is passed on to the screen under the regs_mtr_id extra.
        assertEquals("R9", intent.getStringExtra("regs_mtr_id"))
        // The screen is built from the started intent, as the system would launch it; its list
        // fills asynchronously from the server.
        val history = Robolectric.buildActivity(RegistryScanHistoryActivity::class.java, intent).setup().get()
        waitFor { history.binding.itemList.adapter?.itemCount == 1 }
    }

    @Test
    fun aRingtoneIsDownloadedOnceWritingSettingsIsAllowed() {
        // Clears RingtoneCache's singleton so it is rebuilt for this test's app and server.
        RingtoneCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Test WorkManager with a SynchronousExecutor, so any work the app enqueues runs on the
        // calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // WRITE_SETTINGS starts out errored, so the command has to send the user to the
        // write-settings screen first.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val url = server.baseUrl() + "/files/ringtone/ringtone.mp3"
        assertTrue(follow("emart-today://download_ringtone?link=" + enc(url)))
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        // the user allows it and comes back
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        // The settings screen returns RESULT_CANCELED here. The download therefore depends on the
        // permission now being allowed, not on the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        // Success shows up as a dialog with the success string as its message, and the file must
        // then be in the cache.
        waitFor { dialogMessage() == app.getString(R.string.ringtone_download_success) }
        assertTrue(RingtoneCache.getInstance(app).getFile(url).exists())
    }

    // --- farm and village pages ---

    /** Follows [link] on [fragment]'s page, then lets each page's view tell the main screen (100 ms later). */
    private fun followOn(fragment: WebViewFragment<*>, link: String) {
        assertTrue(follow(link, fragment))
        // 300 ms of main-looper time covers the pages' 100 ms report to the main screen, with room
        // to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun theFarmPageLoadsItsOwnLinkAndComesBackOnTopWithTheNextOne() {
        // the page below (a mission page, say) has told the main screen its URL
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val farm = server.baseUrl() + "/farm/authCheck.do?from=web"
        followOn(page, "emart-today://open_url?url=" + enc(farm))
        // The farm URL opens a FarmWebFragment on top, which loads exactly the link it was given.
        val farmPage = top() as FarmWebFragment
        assertEquals(farm, shadowOf(farmPage.webView!!.webView).lastLoadedUrl)
        // the village page above it; the next farm link brings the same farm page back with it
        followOn(farmPage, "emart-today://open_url?url=" + enc(server.baseUrl() + "/village/authCheck.do"))
        val villagePage = top() as VillageWebFragment
        val next = server.baseUrl() + "/farm/authCheck.do?from=village"
        // From the village page, a second farm link reuses the existing FarmWebFragment: the same
        // instance comes back on top and loads the new URL.
        followOn(villagePage, "emart-today://open_url?url=" + enc(next))
        assertTrue(top() === farmPage)
        assertEquals(next, shadowOf(farmPage.webView!!.webView).lastLoadedUrl)
    }

    @Test
    fun theVillagePageOpensFromTheMainScreensCommand() {
        val village = server.baseUrl() + "/village/authCheck.do"
        // newIntent delivers the command to the running main screen through onNewIntent. The
        // command name goes in command and the full link in uri.
        controller.newIntent(Intent(app, MainActivity::class.java)
            .putExtra("command", "open_main_webpage")
            .putExtra("uri", "emart-today://open_main_webpage?link=$village"))
        idle()
        val villagePage = top() as VillageWebFragment
        assertEquals(village, shadowOf(villagePage.webView!!.webView).lastLoadedUrl)
    }

    // --- deep links ---

    private fun route(link: String): Intent {
        // Only create is run, so PathActivity has to route and finish within onCreate, starting
        // MainActivity.
        val path = Robolectric.buildActivity(PathActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        assertTrue(path.isFinishing)
        val started = shadowOf(path).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        return started
    }

    @Test
    fun attributionLinksAreRewrittenToTheAppsCommands() {
        // The attribution scheme is replaced by the app's own scheme, and the rest of the link is
        // kept unchanged in extra_link_url.
        assertEquals("emart-today://open_main_webpage?link=x",
            route("emart-airbridge://open_main_webpage?link=x").getStringExtra("extra_link_url"))
        // the analytics link: its tracking id dropped, decoded once
        assertEquals("emart-today://open_main_webpage?link=https://app.shop.example/e.do?id=7",
            route("emart-selvedex://open_main_webpage?link=https%3A%2F%2Fapp.shop.example%2Fe.do%3Fid%3D7&abx_tid=T1")
                .getStringExtra("extra_link_url"))
    }

    @Test
    fun anIspLinkOnlyBringsUpTheMainScreen() {
        // This scheme's link starts MainActivity with no extras at all, so no command or link is
        // passed on.
        val started = route("emart-isp://card_result?code=0000")
        assertNull(started.extras)
    }

    @Test
    fun aLinkWithoutCommandOpensNothing() {
        // A link with no host carries no command, so PathActivity finishes without starting
        // anything.
        val path = Robolectric.buildActivity(PathActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("emart-today:/nothing"))).create().get()
        assertTrue(path.isFinishing)
        assertNull(shadowOf(path).nextStartedActivity)
    }

    /**
     * Returns the URL loaded by the first SubWebFragment whose WebView has loaded one; null until
     * one has.
     */
    private fun opened(main: MainActivity): String? = main.supportFragmentManager.fragments.filterIsInstance<SubWebFragment>()
        .firstNotNullOfOrNull { page -> page.webView?.let { shadowOf(it.webView).lastLoadedUrl } }

    @Test
    fun aDynamicLinkOpensItsPageOnTheMainScreen() {
        val target = server.baseUrl() + "/page/event?id=3"
        // With the link nested inside link.do's own link parameter, the target ends up encoded
        // twice in the outer URL.
        val dynamic = Robolectric.buildActivity(DynamicLinkActivity::class.java,
            // the dynamic link's deep link carries the page in its own "link" parameter
            Intent(Intent.ACTION_VIEW, Uri.parse("https://today.page.link/?link=" + enc(server.baseUrl() + "/app/link.do?link=" + enc(target))))).create().get()
        // Finishing may come after create returns, so it is polled.
        waitFor { dynamic.isFinishing }
        val started = shadowOf(dynamic).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)

        // the main screen started with it (not the install's first start: the attribution SDK was asked for the
        // install's deferred deep link before): after the splash, the link opens its page
        Airbridge.Interface.handleDeferredDeeplink { }
        // The push SDK is reset for this server before this main screen is built.
        pushSdkAtStandIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val shadow = shadowOf(main)
        var splash: Intent? = null
        // Drains queued for-result starts until the SplashActivity one turns up. Once found,
        // splash is kept, so later polls do not search again.
        waitFor {
            splash = splash ?: generateSequence { shadow.nextStartedActivityForResult?.intent }
                .firstOrNull { it.component!!.className == SplashActivity::class.java.name }
            splash != null
        }
        // Answering the splash with RESULT_OK lets this main screen continue to the push
        // agreement.
        shadow.receiveResult(splash, Activity.RESULT_OK, Intent())
        // the user answers the push agreement popup; the deep link follows it
        fun ofMain(dialog: android.app.Dialog) = generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === main }
        // ofMain walks each dialog's context wrappers, telling this main screen's dialogs apart
        // from those of the MainActivity built at construction.
        waitFor { ShadowDialog.getShownDialogs().any { it is PushAgreeDialog && ofMain(it) } }
        ShadowDialog.getShownDialogs().first { it is PushAgreeDialog && ofMain(it) }.findViewById<android.view.View>(R.id.card_confirm_button)!!.performClick()
        // the user closes the agreement's confirmation when the push server gave one (the SDK keeps its first
        // TLS setup for the whole run, so a later test's stand-in may not reach it)
        waitFor {
            (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            // Each round clicks OK on a confirmation if one is showing, and the loop ends once
            // some SubWebFragment has loaded a URL.
            opened(main) != null
        }
        // The loaded URL must be the target itself, decoded from both levels of nesting.
        assertEquals(target, opened(main))
        assertFalse(main.isFinishing)
    }

    @Test
    fun aDynamicLinkWithALonePercentSignStillStartsTheMainScreen() {
        // the target is not percent-encoded, so its "50%" can't be decoded; it is passed on as it is
        val target = server.baseUrl() + "/page/event?sale=50%"
        val dynamic = Robolectric.buildActivity(DynamicLinkActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://today.page.link/?link=" + enc(server.baseUrl() + "/app/link.do?link=" + target)))).create().get()
        waitFor { dynamic.isFinishing }
        val started = shadowOf(dynamic).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The link may arrive under extra_link_url or uri, and either way it must end with the
        // target unchanged, lone percent sign included.
        assertTrue((started.getStringExtra("extra_link_url") ?: started.getStringExtra("uri"))!!.endsWith("link=$target"))
    }
}
