/*
 * Robolectric tests that drive CatchaService through start and stop intents and check what its
 * ForegroundMediator does. They cover the foreground notification, positioning that starts only
 * when the venue files and the neural model entry exist, and location events sent as JSON strings
 * to an EventChannel sink. They also check that stopping clears the prediction service. Starting
 * runs in the mediator's coroutine job, so the tests join that job before checking. Work posted to
 * the main looper only runs when the tests idle it, which they do after listening and after each
 * scan.
 */
package com.samsung.catcha_foreground

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.samsung.catcha_foreground.data.location.LocationEntity
import com.samsung.catcha_foreground.mediators.ForegroundMediator
import com.samsung.deploy.IpsTestData
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CatchaServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Every command carries the action's string value and an "activity_class" extra naming
     * EmptyActivity. The foreground test then expects the notification to have a content intent.
     */
    private fun command(action: ServiceAction) = Intent(context, CatchaService::class.java)
        .setAction(action.value()).putExtra("activity_class", EmptyActivity::class.java)

    /**
     * Joins the mediator's start job when one exists, so later checks see a finished start. The
     * cast throws if the service built a different mediator type.
     */
    private fun started(service: CatchaService) = runBlocking { (service.mediator as ForegroundMediator).job?.join() }

    /** The Flutter side: listens on the event channel and keeps every event. */
    private fun listen(service: CatchaService): MutableList<String> {
        val events = mutableListOf<String>()
        service.mediator.startListening(object : EventChannel.EventSink {
            override fun success(event: Any?) {
                // The cast means any event that is not a String fails inside the sink.
                events.add(event as String)
            }
        })
        // Runs whatever startListening posted to the main looper, so events sent on subscribing
        // are already in the list on return.
        shadowOf(Looper.getMainLooper()).idle()
        return events
    }

    @Test
    fun foregroundServiceStreamsIndoorLocationToFlutter() {
        val dir = File(context.filesDir, "ips/hall")
        val files = IpsTestData.write(dir)
        // The model entry JSON holds the local paths of the model and meta files written just
        // before, and it is stored under the mediator's model file name.
        File(dir, ForegroundMediator.NEURAL_MODEL).writeText(files.entityJson)
        val controller = Robolectric.buildService(CatchaService::class.java, command(ServiceAction.START_SERVICE_FOREGROUND))
            .create().startCommand(0, 1)
        val service = controller.get()
        started(service)
        assertEquals(CatchaService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        assertNotNull(shadowOf(service).lastForegroundNotification.contentIntent)

        val events = listen(service)
        // Three access points of the venue's second floor at -50 dBm. In the meta file these are
        // entries 3 to 5, which belong to floor "1f", so the event must carry floor slug "1f".
        IpsTestData.scan(context, (0..2).associate { IpsTestData.ap(2, it) to -50 })
        shadowOf(Looper.getMainLooper()).idle()
        val event = events.last()
        assertTrue(event, event.startsWith("{\"event_type\":\"current_location\""))
        assertTrue(event, event.contains("\"building_slug\":\"hall\",\"floor_slug\":\"1f\""))

        // A stop sent to the running service must stop it, take it out of the foreground and null
        // the prediction service.
        controller.withIntent(command(ServiceAction.STOP_SERVICE)).startCommand(0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service).isForegroundStopped)
        assertNull((service.mediator as ForegroundMediator).predictionService)
    }

    @Test
    fun stopWhileStartingLeavesNoPositioningRunning() {
        val dir = File(context.filesDir, "ips/hall")
        File(dir, ForegroundMediator.NEURAL_MODEL).writeText(IpsTestData.write(dir).entityJson)
        val controller = Robolectric.buildService(CatchaService::class.java, command(ServiceAction.START_SERVICE_FOREGROUND))
            .create().startCommand(0, 1)
        val mediator = controller.get().mediator as ForegroundMediator
        // Kept before the stop command so this start job itself can be joined afterwards.
        val start = mediator.job
        controller.withIntent(command(ServiceAction.STOP_SERVICE)).startCommand(0, 2)
        // The start may finish after the stop. Joining it first shows that a late start still
        // leaves no prediction service.
        runBlocking { start?.join() }
        assertNull(mediator.predictionService)
    }

    @Test
    fun flutterListeningAgainGetsEachEventOnce() {
        // Only created, never started, so there is no positioning, but the mediator still accepts
        // listeners.
        val service = Robolectric.buildService(CatchaService::class.java).create().get()
        listen(service)
        // Cancelling and then listening again must not double delivery. One location change has to
        // reach the new sink exactly once.
        service.mediator.onEventCancel()
        val events = listen(service)
        // Setting the location state directly produces an event without any Wi-Fi scan.
        service.mediator.locationState.currentLocation.value = LocationEntity.ooe()
        assertEquals(events.toString(), 1, events.count { it.contains("current_location") })
    }

    @Test
    fun withoutVenueOrModelTheServiceRunsWithoutPositioning() {
        val dir = File(context.filesDir, "ips/hall")
        // Venue files but no model file, so the start finds no model entry. The service must still
        // be in the foreground, with no prediction service.
        IpsTestData.write(dir)
        val service = Robolectric.buildService(CatchaService::class.java, command(ServiceAction.START_SERVICE_FOREGROUND))
            .create().startCommand(0, 1).get()
        started(service)
        assertTrue(service.isRunOnForeground)
        assertNull((service.mediator as ForegroundMediator).predictionService)
    }

    @Test
    fun emptyActivityOpensWifiSettingsAndStaysOnlyForStopPopup() {
        // Without "is_stop", EmptyActivity opens the Wi-Fi settings and finishes. With "is_stop"
        // true, it opens them and stays.
        val closing = Robolectric.buildActivity(EmptyActivity::class.java, Intent(context, EmptyActivity::class.java))
            .setup().get()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(closing).nextStartedActivity.action)
        assertTrue(closing.isFinishing)

        val staying = Robolectric.buildActivity(EmptyActivity::class.java,
            Intent(context, EmptyActivity::class.java).putExtra("is_stop", true)).setup().get()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(staying).nextStartedActivity.action)
        assertFalse(staying.isFinishing)
    }
}
