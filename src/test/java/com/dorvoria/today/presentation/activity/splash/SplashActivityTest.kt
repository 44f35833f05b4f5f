/*
 * Runs SplashActivity under Robolectric with the intent MainActivity really starts it with,
 * against a StandIn server that StandInSetup wires into the app. Most tests call splashIntent()
 * and then runSplash(). runSplash waits for a shown dialog or a finish, taps consent if an
 * AuthDialog is showing, and waits for the finish. Assertions then read the result code, the
 * started activities, the StandIn state map, the Room database or the ad image directory. The
 * state map is both input (splash ad JSON, latest version, update flag) and output (registered
 * devices, push handlers). AccountManager, TMS, APIManager and TMSDB are forgotten before each
 * test so one test's instances do not carry into the next.
 */
package com.dorvoria.today.presentation.activity.splash

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.CookieManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dialog.AuthDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.ads.AccountManager
import app.ads.SplashAdCache
import app.databinding.DialogBinding
import app.databinding.PayCardBinding
import app.databinding.ProductDetailBinding
import app.dialog.UpdateDialog
import com.dorvoria.today.R
import com.dorvoria.today.presentation.activity.common.PermissionRequestActivity
import com.dorvoria.today.data.local.AppDatabase
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.common.util.TMSUtil
import com.tms.sdk.db.TMSDB
import java.io.File
import java.util.concurrent.Executors
import android.widget.TextView
import android.view.View
import pl.droidsonroids.gif.GifDrawable
import app.entity.AdData
import app.dialog.BaseDialog
import com.dorvoria.today.presentation.activity.main.MainActivity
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
import standin.PushHandlers
import standin.StandIn
import standin.StandInSetup
import standin.StandInSetup.idleUntil

/** The splash as the main screen starts it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var standIn: StandIn
    /**
     * A getter, so every use asks ApplicationProvider for the current Application.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // the app's preferences singleton outlives each test's Application: a fresh one for this test's
        StandInSetup.forget(AccountManager::class.java, TMS::class.java, APIManager::class.java, TMSDB::class.java)
        // Started after the singletons are forgotten, so setUpApp works with fresh instances and
        // this test's server.
        standIn = StandIn.start(0)
        StandInSetup.setUpApp(context, standIn)
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    /** The intent the main screen starts the splash with (after its version check). */
    private fun splashIntent(): Intent {
        // Uses the manifest's launcher intent, so MainActivity starts the way it does on a device;
        // the !! fails if there is none.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // MainActivity starts the splash for a result once its own start-up has run.
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        // Takes the request out of the shadow's queue and hands back only its intent.
        return shadowOf(main).nextStartedActivityForResult.intent
    }

    /** The user's consent on the splash's first run (the permission explanation dialog). */
    private fun consent(): DialogBinding {
        var dialog: AuthDialog? = null
        // Finds the newest shown AuthDialog; `also` stores it into dialog before the null check,
        // so the matching dialog is kept once the wait ends.
        idleUntil { (ShadowDialog.getShownDialogs().lastOrNull { it is AuthDialog } as AuthDialog?)?.also { dialog = it } != null }
        // The consent buttons are only reachable through BaseDialog's private binding field, read
        // here by reflection.
        return BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }
            .get(dialog) as DialogBinding
    }

    private fun runSplash(intent: Intent): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Ends on whichever comes first: any dialog showing, or the splash already finishing.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true || splash.isFinishing }
        // Taps consent only when the newest dialog is a showing AuthDialog; any other dialog, or
        // none, skips this step.
        if (ShadowDialog.getLatestDialog().let { it is AuthDialog && it.isShowing }) consent().btnDown.performClick()
        // Waits again because the finish comes after consent, asynchronously.
        idleUntil { splash.isFinishing }
        return splash
    }

    @Test
    fun splashCertifiesAndRegistersTheDeviceThenEndsWithOk() {
        val splash = runSplash(splashIntent())
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
        // the notification permission was asked through PermissionGate's PermissionRequestActivity
        val started = generateSequence { shadowOf(splash).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(PermissionRequestActivity::class.java.name in started)
        // the push SDK's device certification answered (its user id), the device registration reached the server
        assertTrue(TMSUtil.getAppUserId(context).isNotEmpty())
        @Suppress("UNCHECKED_CAST")
        val devices = standIn.state["start.devices"] as Map<String, Map<String, String>>
        // single() fails unless exactly one device was registered; its app_id must be the app's
        // own R.string.app_id.
        assertEquals(context.getString(R.string.app_id), devices.values.single()["app_id"])
    }

    @Test
    fun splashLogsAMemberInToThePushServer() {
        // Taken before the cookie and member id are set, so the main screen starts without them.
        val intent = splashIntent()
        // a member logged in earlier: the site's login cookie, and the member id the web's login stored
        CookieManager.getInstance().setCookie(standIn.baseUrl(), "a_login=Y")
        AccountManager.getInstance(context).putString("CUST_ID2", "enc-c100")
        val splash = runSplash(intent)
        // Polls the PushHandlers in the state map until the member id recorded for this app user
        // id is the stored one; the assertion below repeats it so a timeout fails with a clear
        // message.
        idleUntil { (standIn.state["push.handlers"] as PushHandlers).custId(TMSUtil.getAppUserId(context)) == "enc-c100" }
        assertEquals("enc-c100", (standIn.state["push.handlers"] as PushHandlers).custId(TMSUtil.getAppUserId(context)))
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }

    /** The ad the splash stored (id 7, version 3 unless given), read off the main thread as Room wants. */
    private fun storedAd(id: Int = 7, version: Int = 3): AdData? =
        Executors.newSingleThreadExecutor().submit<AdData?> { AppDatabase.getInstance(context).payBannerDao().getSplashAd(id, version) }.get()

    @Test
    fun splashAdIsCachedThenShownOnTheNextStart() {
        // A SynchronousExecutor runs enqueued work on the enqueuing thread instead of a background
        // pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Image URLs point at the StandIn's own /app/image/ path, so the downloads reach it.
        val images = standIn.baseUrl() + "/app/image/"
        // id 7 and version 3 match storedAd's defaults, the date window spans the test run, and
        // bgColor is checked on the second start.
        standIn.state["start.splash"] = """{"id":7,"version":3,"displayType":"2","playTime":1000,"animationTime":500,""" +
            """"headerUrl":"${images}7_header.png",""" +
            """"startDate":"20200101000000","endDate":"20991231235959","bgColor":"#FF336699"}"""
        val intent = splashIntent()
        // first start: no ad stored yet, the splash still ends; the ad and its images are stored meanwhile
        assertEquals(Activity.RESULT_OK, shadowOf(runSplash(intent)).resultCode)
        // Polls the database until the first run has stored the ad.
        idleUntil { storedAd() != null }
        val ad = storedAd()!!
        // The header image must exist under SplashAdCache's imageDir with the name stored on the
        // ad.
        assertTrue(File(SplashAdCache(context).imageDir, ad.headerImageName!!).exists())

        // next start: the stored ad is shown (its image, its background colour)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // On this start the splash lays out the ad, using a PayCardBinding.
        val binding = splash.binding as PayCardBinding
        // Waits for both the image and the background, which may arrive separately.
        idleUntil { binding.headerBinding.iconView.drawable != null && binding.rootLayout.background is ColorDrawable }
        assertTrue(binding.headerBinding.iconView.drawable != null)
        // 0xFF336699 is 4281558681 as a Long; toInt() wraps it to -13408615, the same ARGB bits
        // ColorDrawable.color returns.
        assertEquals(0xFF336699.toInt(), (binding.rootLayout.background as ColorDrawable).color)
        // Reuses the first intent; the splash must still finish with OK after showing the ad.
        idleUntil { splash.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }

    @Test
    fun splashShowsAGifAdAndEndsWithOk() {
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val images = standIn.baseUrl() + "/app/image/"
        // Another id and version and no bgColor; the content is a GIF.
        standIn.state["start.splash"] = """{"id":8,"version":1,"displayType":"2","playTime":1000,""" +
            """"headerUrl":"${images}8_header.png","contentUrl":"${images}8_content.gif",""" +
            """"startDate":"20200101000000","endDate":"20991231235959"}"""
        val intent = splashIntent()
        runSplash(intent)
        // (another id than the other ad test's: the app's database outlives a test)
        idleUntil { storedAd(8, 1)?.contentImageName?.let { File(SplashAdCache(context).imageDir, it).exists() } == true }

        // next start: the content GIF is decoded into the GIF view (the stand-in's colour made from its name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The GIF goes into the header's loadingGif view, which must become visible.
        val gifView = (splash.binding as PayCardBinding).headerBinding.loadingGif
        idleUntil { gifView.drawable is GifDrawable && gifView.visibility == View.VISIBLE }
        val gif = gifView.drawable as GifDrawable
        assertEquals(View.VISIBLE, gifView.visibility)
        // The GIF served for this path is 8 pixels wide.
        assertEquals(8, gif.intrinsicWidth)
        // Expected pixel: the low 24 bits of the path's hashCode as RGB with alpha forced to 0xFF;
        // (3,3) lies inside the 8-pixel image.
        assertEquals(0xFF000000.toInt() or ("/app/image/8_content.gif".hashCode() and 0xFFFFFF), gif.getPixel(3, 3))
        idleUntil { splash.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }

    @Test
    fun serverDownStillEndsWithOk() {
        // The intent is taken while the server still answers; only the splash then runs with it
        // stopped.
        val intent = splashIntent()
        standIn.stop()
        val splash = runSplash(intent)
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }

    @Test
    fun permissionDeniedEndsTheSplashCancelled() {
        // Built directly rather than through runSplash, because consent is refused here.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent()).setup().get()
        // btnDownX refuses consent and leads to the settings dialog.
        consent().btnDownX.performClick()
        // the settings dialog: "close" ends the splash (and so the main screen)
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        // Identifies the settings dialog by its message text.
        assertEquals(context.getString(R.string.permission_settings_message), settings.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Negative is the close button.
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        // Close ends the splash with RESULT_CANCELED, unlike every other path here.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).resultCode)
    }

    @Test
    fun optionalUpdateLetsTheStartGoOn() {
        // A latest version the test expects to be newer, with updateForcibly "false", so the
        // UpdateDialog can be dismissed.
        standIn.state["start.latestVersion"] = "99.0.0"
        standIn.state["start.updateForcibly"] = "false"
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent()).setup().get()
        idleUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val update = ShadowDialog.getLatestDialog() as UpdateDialog
        (BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(update) as ProductDetailBinding)
            .backButton.performClick()
        // Dismissing with the back button raises UPDATE_COUNT from 0 to 1.
        assertEquals(1, AccountManager.getInstance(context).getIntOr("UPDATE_COUNT", 0))
        // Consent comes after the update dialog, and the start goes on to OK.
        consent().btnDown.performClick()
        idleUntil { splash.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(splash).resultCode)
    }

    @Test
    fun aNewerVersionOfTwoPartsOffersTheUpdate() {
        // A version string with only two parts must still count as newer.
        standIn.state["start.latestVersion"] = "5.3"
        standIn.state["start.updateForcibly"] = "false"
        Robolectric.buildActivity(SplashActivity::class.java, splashIntent()).setup()
        // Waits for any showing dialog, then requires it to be the update dialog rather than
        // consent.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog() is UpdateDialog)
    }
}
