/*
 * Plays an install-attribution path end to end: a tracking link is made on the attribution server,
 * following it yields a store URL whose referrer is recorded as the install referrer, and
 * MainActivity then starts from the launcher intent. The test answers the activity result
 * MainActivity waits for, confirms the push-agreement dialog and then the alert after it, and only
 * then expects a start of PathActivity carrying the click's deep link as its data. A fresh local
 * server is started before each test and stopped after it.
 */
package co.ab180.airbridge

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.databinding.CardBinding
import app.dialog.BaseDialog
import app.dialog.PushAgreeDialog
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.google.android.finsky.externalreferrer.GetInstallReferrerService
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.db.TMSDB
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.AttributionHandlers
import standin.PlayStore
import standin.StandIn
import standin.StandInSetup
import standin.StandInSetup.idleUntil

/** The SDK as the app starts it (EmartApp): the main screen's first start after the install opens the install's deep link. */
@RunWith(RobolectricTestRunner::class)
class AirbridgeAppStartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var standIn: StandIn

    @Before
    fun setUp() {
        // Runs before the server starts and before setUpApp, so these four classes are handled
        // before the app is pointed at the new server.
        StandInSetup.forget(AccountManager::class.java, TMS::class.java, APIManager::class.java, TMSDB::class.java)
        // Port 0 lets the server take any free port; its base URL is read back from standIn rather
        // than fixed.
        standIn = StandIn.start(0)
        StandInSetup.setUpApp(app, standIn)
    }

    @After
    fun tearDown() = standIn.stop()

    @Test
    fun firstStartAfterInstallOpensTheDeepLinkOfTheClick() {
        // the marketer's tracking link; the user's browser opens it; the store installs the app with the click's referrer
        val handlers = standIn.state["attribution.handlers"] as AttributionHandlers
        // The POST makes a tracking link from a template whose deeplink_url is the value asserted
        // at the end; shortURL in the JSON answer is the link a user would click.
        val link = JSONObject(handlers.handle(standIn.baseUrl(), "POST", "/attribution/emart/links", null,
            """{"template":"campaign","variables":{"deeplink_url":"emart-airbridge://coupon"}}""").body).getString("shortURL")
        // A GET on the short link's path answers with the store URL, whose referrer query
        // parameter is what the install records.
        val store = handlers.handle(standIn.baseUrl(), "GET", Uri.parse(link).path, null, "").body
        PlayStore.install(app)
        // Install time is given in seconds, hence the millisecond clock divided by 1000.
        GetInstallReferrerService.recordInstall(app.packageName, Uri.parse(store).getQueryParameter("referrer"), System.currentTimeMillis() / 1000)

        val main = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // MainActivity starts an activity for a result on its first start; the loop waits for that
        // request, and the next line answers it with RESULT_OK so the start can go on to the
        // dialogs.
        idleUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // the first start's push agreement, answered; the deferred deep link is asked for after it
        idleUntil { ShadowDialog.getLatestDialog() is PushAgreeDialog }
        (BaseDialog::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(ShadowDialog.getLatestDialog()) as CardBinding).confirmButton.performClick()
        // After the push agreement an AlertDialog follows, and its positive button has to be
        // pressed before the deferred link is opened.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var opened: Intent? = null
        idleUntil {
            // Other activities may be started first; the elvis keeps the first PathActivity intent
            // found and stops reading further starts once it is set.
            opened = opened ?: shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == PathActivity::class.java.name }
            opened != null
        }
        assertEquals("emart-airbridge://coupon", opened?.dataString)
    }
}
