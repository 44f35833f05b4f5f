package app.ads

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.dorvoria.today.presentation.activity.farm.FarmMissionPopupActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import com.dorvoria.today.ui.activity.EmartApp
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLooper
import standin.StandIn
import standin.StandInSetup
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.BlockingQueue

/**
 * Farm missions from the start: the app from its launcher with the start's set-up (StandInSetup.setUpApp), the
 * farm page's `emart-today://open_link_with_mission` link on the home page, the mission's event stream and
 * navigation on the main screen, against the server stand-in.
 */
// As the start runs (StartProgram): the JDK's TLS reads the trust store the set-up writes (Conscrypt keeps the
// trust manager it made at the app's start).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner::class)
class FarmMissionManagerTest {
    private val app = ApplicationProvider.getApplicationContext<EmartApp>()
    private val server = StandIn.start(0)
    private val main: MainActivity
    private val manager: FarmMissionManager

    init {
        // one manager per app run: forget the one of an earlier test's app
        StandInSetup.forget(FarmMissionManager::class.java)
        StandInSetup.setUpApp(app, server)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // the main screen's own start puts the home page in and starts the splash (left waiting)
        waitFor { shadowOf(main).peekNextStartedActivityForResult() != null }
        shadowOf(app).clearNextStartedActivities()
        manager = FarmMissionManager.getInstance(main)
    }

    @After
    fun stop() {
        manager.reset()
        server.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue("timed out", condition())
    }

    private fun frames(key: String) = server.state["farm.stream.$key"] as BlockingQueue<String>?

    private fun startMission(key: String, reconnectTime: String = "200") {
        // the farm page's link: the mission page, message key, service, reconnect time (ms), timeouts (s, min)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        val webView = home.webView!!.webView
        val page = URLEncoder.encode(server.baseUrl() + "/farm/mission/today.do", "UTF-8")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "emart-today://open_link_with_mission?link=$page"
                + "&messageKey=$key&naviYn=Y&service=efarm&reconnectTime=$reconnectTime&timeout=5&readTimeout=1"))
        // the stream's token and the mission both arrived: the navigation is shown
        waitFor { manager.isNavigationShown }
        assertEquals(View.VISIBLE, main.getBinding().missionView.visibility)
    }

    @Test
    fun aMissionStartedByTheFarmPageIsWatchedToItsSuccessAndItsNavigationOpensTheConfirmPopup() {
        startMission("member-1")
        // the navigation's watch timer (30 s on the mission page) runs out: the success is published to the
        // mission's topic, and the server tells the stream
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        waitFor { manager.isConfirmMission }

        // a tap on the mission navigation opens the popup
        val view = main.getBinding().missionView
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FarmMissionPopupActivity::class.java.name, intent.component?.className)
        val popup = Robolectric.buildActivity(FarmMissionPopupActivity::class.java, intent).setup().get()
        assertEquals("Farm mission complete", popup.binding.titleText.text.toString())
        assertEquals("The farm mission is done", popup.binding.messageText.text.toString())
        assertEquals("Get the reward", popup.binding.confirmButton.text.toString())
    }

    @Test
    fun aSuccessSentWhileTheStreamWasDroppedIsFoundOnReconnect() {
        startMission("member-2", reconnectTime = "3000")
        server.state["farm.drop.member-2"] = true
        waitFor { frames("member-2") == null }
        // published while no stream is open: the server cannot tell the app
        manager.reportMissionSuccess()
        ShadowLooper.idleMainLooper()
        assertFalse(manager.isConfirmMission)
        // the client reconnects by itself; on the new connection the manager asks for the status
        waitFor { manager.isConfirmMission }
    }

    @Test
    fun anUnknownEventChangesNothing() {
        startMission("member-3")
        frames("member-3")!!.add("event: coupon\ndata: {\"couponId\":\"C-1\"}\n\n")
        frames("member-3")!!.add("data: MISSION_FAILED\n\n")
        waitFor { frames("member-3")!!.isEmpty() }
        val until = System.currentTimeMillis() + 500
        while (System.currentTimeMillis() < until) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertTrue(manager.isNavigationShown)
        assertFalse(manager.isConfirmMission)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
