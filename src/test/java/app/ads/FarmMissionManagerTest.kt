package app.ads

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.callback.FarmNavigator
import com.dorvoria.today.presentation.activity.farm.FarmMissionPopupActivity
import com.dorvoria.today.presentation.component.custom.FarmMissionView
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
import java.util.concurrent.BlockingQueue
import javax.net.ssl.HttpsURLConnection

// The JDK's TLS reads the trust store anew for each stand-in's certificate (Conscrypt keeps the first).
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner::class)
class FarmMissionManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = StandIn.start(0)
    private val calls = mutableListOf<String>()
    private val manager: FarmMissionManager

    /** The main screen as the manager drives it, recording what it is told. */
    private val navigator = object : FarmNavigator {
        override fun loadUrl(url: String) { calls.add("load:$url") }
        override fun setNavigationShown(shown: Boolean) { calls.add("shown:$shown") }
        override fun setVisible(visible: Boolean) { calls.add("visible:$visible") }
        override fun onMissionComplete() { calls.add("complete") }
        override fun getFragment(position: Int): Fragment? = null
    }

    init {
        // the app's HTTPS client and the event stream's client both trust the stand-in
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        HttpsURLConnection.setDefaultHostnameVerifier { _, _ -> true }
        StandInSetup.trustStandIn(server)
        // the developer screen's setting points the messaging host at the stand-in
        ServerConfig.setMessageServerUrl(activity, server.baseUrl())
        // one manager per app run: forget the one of an earlier test's app
        FarmMissionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        manager = FarmMissionManager.getInstance(activity)
        manager.navigator = navigator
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
        // as the farm page's command does: message key, service, reconnect time (ms), timeouts (s, min)
        manager.start(key, "efarm", reconnectTime, "5", "1")
        // the stream's token and the mission both arrived: the navigation is shown
        waitFor { manager.isNavigationShown }
        assertEquals(listOf("shown:true"), calls)
    }

    @Test
    fun missionSuccessOnTheStreamCompletesTheMissionAndItsNavigationOpensTheConfirmPopup() {
        startMission("member-1")
        // the navigation's watch timer ran out: the success is published to the mission's topic,
        // and the server tells the stream
        manager.reportMissionSuccess()
        waitFor { manager.isConfirmMission }
        assertEquals(listOf("shown:true", "complete"), calls)

        // a tap on the mission navigation opens the popup
        val view = FarmMissionView(activity, Robolectric.buildAttributeSet().build())
        FrameLayout(activity).addView(view)
        val now = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10f, 10f, 0))
        val intent = shadowOf(activity.application).nextStartedActivity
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
        assertEquals(listOf("shown:true", "complete"), calls)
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
        assertEquals(listOf("shown:true"), calls)
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }
}
