/*
 * Drives DevModeActivity under Robolectric against a StandIn HTTPS server that each test starts in
 * setUp and writes into ServerConfig as the host the server list is asked from. Each test opens
 * the screen and waits for the main looper until the list call has answered. It then clicks views
 * and answers the confirmation AlertDialog. Finally it checks what ServerConfig stored and what
 * the result intent says in its "extra_is_recreate_required" flag. ServerConfig and the StandIn
 * state map are what the test body and the activity share, so the empty-list test sets the state
 * map before open(). The last two tests start LogViewerActivity and the splash test tools
 * directly.
 */
package com.dorvoria.today.presentation.activity.setting

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ads.ServerConfig
import app.config.DisplayMode
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppLogger
import com.dorvoria.today.presentation.activity.splash.SplashImageViewerActivity
import com.dorvoria.today.presentation.activity.splash.SplashTestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

/**
 * The developer screen against the server stand-in: the server switch from the server-list call
 * (and its empty list), the session reset, the log viewer and the splash-ad test tools it opens.
 */
@RunWith(RobolectricTestRunner::class)
class DevModeActivityTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test method gets its own server.
     */
    private lateinit var standIn: StandIn
    /**
     * Read once per test instance; JUnit builds a new instance for each test method.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Started first because the next lines read its SSL context and base URL.
        standIn = StandIn.start(0)
        // Replaces the process-wide default socket factory, so HttpsURLConnection instances
        // created afterwards use the StandIn's client SSL context.
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.clientSslContext().socketFactory)
        // the app's API host is where the server list is asked for
        ServerConfig.setCalyxServerUrl(context, standIn.baseUrl())
        ServerConfig.setDevModeLevel(context, DisplayMode.Full)
    }

    @After
    fun tearDown() {
        // JUnit runs @After after failing tests too, so no test leaves its server running.
        standIn.stop()
    }

    /**
     * Polls at most 200 rounds: drain the main looper, return once done() holds, else sleep 50 ms,
     * which gives about 10 s in all. Sleeping gives background threads time to answer, and idling
     * then runs what they posted. On timeout it returns silently and the following assertion
     * reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * setup() runs the whole start-up sequence (create, start, resume, visible), so views exist
     * when this returns.
     */
    private fun open(): DevModeActivity = Robolectric.buildActivity(DevModeActivity::class.java).setup().get()

    /**
     * Idles after the click so dialogs or a finish() posted to the main looper happen before the
     * next assertion.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The newest dialog must be an androidx AlertDialog, or the cast throws.
     */
    private fun confirm(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun serverSwitchFromTheListPointsEveryHostAtTheChosenServer() {
        val activity = open()
        // The grid gets its buttons only after the server list has answered.
        idleUntil { activity.binding.optionGrid.childCount > 0 }
        val labels = (0 until activity.binding.optionGrid.childCount).map { (activity.binding.optionGrid.getChildAt(it) as Button).text.toString() }
        // Button order follows the StandIn's list: exactly DEV then STG.
        assertEquals(listOf("DEV", "STG"), labels)

        // Clicking the first button only fills phoneInput, which must then hold the URL the
        // StandIn gave for DEV, its own base URL.
        activity.binding.optionGrid.getChildAt(0).performClick()
        assertEquals(standIn.baseUrl(), activity.binding.phoneInput.text.toString())
        click(activity, R.id.btn_apply)
        // Apply asks first; only the positive button commits.
        confirm(DialogInterface.BUTTON_POSITIVE)

        // One choice sets the web server type and points the web, pay and point hosts all at the
        // same URL.
        assertEquals("DEV", ServerConfig.webServerType)
        assertEquals(standIn.baseUrl(), ServerConfig.webServerUrl)
        assertEquals(standIn.baseUrl(), ServerConfig.ssgPayServerUrl)
        assertEquals(standIn.baseUrl(), ServerConfig.sPointServerUrl)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The default is false, so only an extra actually set to true passes.
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("extra_is_recreate_required", false))
    }

    @Test
    fun emptyServerListLeavesOnlyTheFixedChoicesAndApplyChangesNothing() {
        // Set before open() so the list call made by the new screen sees an empty list.
        standIn.state["settings.noServers"] = true
        // Captured before the screen opens, so the check after Apply compares against the value
        // that was there before.
        val type = ServerConfig.webServerType
        val activity = open()
        // With no grid buttons to wait for, the wait ends once phoneInput holds text.
        idleUntil { activity.binding.phoneInput.text.isNotEmpty() }
        assertEquals(0, activity.binding.optionGrid.childCount)

        click(activity, R.id.btn_apply)
        confirm(DialogInterface.BUTTON_POSITIVE)
        assertEquals(type, ServerConfig.webServerType)
        // The default here is true, so this passes only if the extra is present and false.
        assertFalse(shadowOf(activity).resultIntent.getBooleanExtra("extra_is_recreate_required", true))
    }

    @Test
    fun typedMessageServerUrlIsSavedOnApply() {
        val activity = open()
        // httpBaseUrl() is the plain-HTTP address; the path is appended as typed and stored
        // unchanged, as the check below expects.
        activity.binding.emailInput.setText(standIn.httpBaseUrl() + "/msg-api/")
        click(activity, R.id.btn_apply)
        confirm(DialogInterface.BUTTON_POSITIVE)
        assertEquals(standIn.httpBaseUrl() + "/msg-api/", ServerConfig.tmsServerUrl)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("extra_is_recreate_required", false))
    }

    @Test
    fun sessionResetIsAskedFirstAndCancellingKeepsTheSettings() {
        // Starting from STG lets the test tell the kept setting apart from the reset one.
        ServerConfig.setWebServer(context, "STG", standIn.baseUrl())
        val activity = open()
        click(activity, R.id.btn_reset)
        // Negative cancels: the screen stays open and the type stays STG.
        confirm(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        assertEquals("STG", ServerConfig.webServerType)

        click(activity, R.id.btn_reset)
        confirm(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
        // Only checks that STG is gone, not which type the reset chooses.
        assertFalse("STG" == ServerConfig.webServerType)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("extra_is_recreate_required", false))
    }

    @Test
    fun logViewerShowsTheLogFile() {
        // Writes straight into the file AppLogger names; mkdirs is needed because writeText fails
        // when the parent directory is missing.
        val file = AppLogger.getLogFile(context)
        file.parentFile!!.mkdirs()
        file.writeText("first line\nsecond line\n")
        val viewer = Robolectric.buildActivity(LogViewerActivity::class.java).setup().get()
        // Looks for the last line, so the view must show the file through to its end.
        assertTrue(viewer.binding.messageText.text.toString().contains("second line"))
    }

    @Test
    fun splashAdTestToolsOpenFromDevMode() {
        val activity = open()
        click(activity, R.id.btn_splash_test)
        // nextStartedActivity removes the intent from the shadow's queue as it returns it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplashTestActivity::class.java.name, started.component!!.className)

        // Built from the very intent the dev screen started, so any extras it set carry over.
        val tools = Robolectric.buildActivity(SplashTestActivity::class.java, started).setup().get()
        // The text set here is taken as the ad image URL; clicking starts the viewer with it in
        // the "url" extra.
        tools.binding.summaryInclude.priceText.text = "https://img.example/ad.png"
        tools.binding.summaryInclude.priceText.performClick()
        val viewer = shadowOf(tools).nextStartedActivity
        assertEquals(SplashImageViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("https://img.example/ad.png", viewer.getStringExtra("url"))
        // Only sets up the viewer from a copy of that intent; the test passes if this does not
        // throw.
        Robolectric.buildActivity(SplashImageViewerActivity::class.java, Intent(viewer)).setup()
    }
}
