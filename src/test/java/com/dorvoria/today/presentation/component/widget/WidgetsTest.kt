/*
 * Exercises the barcode and pay widgets as the launcher and the system drive them: widgets are
 * placed through the shadow AppWidgetManager, boot broadcasts and alarm intents are sent, and
 * refresh buttons are clicked, all against the server that WidgetHost configures. The server's
 * shared state map does two jobs: its keys steer the answers (points, favourites, "widgets.down"),
 * and "widgets.requests" records each fetch, which the tests count. Fetches finish off the main
 * thread, so results are awaited by polling the main looper with a timeout. A click is read back
 * as the data URI of the next started activity.
 */
package com.dorvoria.today.presentation.component.widget

import android.app.AlarmManager
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import com.dorvoria.today.R
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandIn

/** The widgets as the launcher and the system drive them, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * Shadow of the AlarmManager; nextScheduledAlarm returns null when no alarm is set.
     */
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private lateinit var server: StandIn

    @Before
    fun setUp() {
        server = WidgetHost.setUp(context)
    }

    @After
    fun tearDown() {
        server.stop()
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Must run after setUp, since WidgetHost.setUp forgets AccountManager and would drop the keys.
     */
    private fun logIn() {
        AccountManager.getInstance(context).putString("CUST_ID2", "c100")
        AccountManager.getInstance(context).putString("AUTO_LOGIN", "Y")
    }

    /**
     * A missing key means no fetch has reached the server yet, so it counts as an empty list.
     */
    private fun requests(): List<*> = server.state["widgets.requests"] as List<*>? ?: emptyList<Any>()

    /**
     * Deadline of 15 s; each round idles the main looper before checking the deadline, then sleeps
     * 20 ms so background work can progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Both helpers read through getViewFor on every call, so they see the widget's latest update.
     */
    private fun text(widgetId: Int, id: Int) = widgets.getViewFor(widgetId).findViewById<TextView>(id).text.toString()
    private fun visibility(widgetId: Int, id: Int) = widgets.getViewFor(widgetId).findViewById<View>(id).visibility

    /**
     * Returns null when the click started nothing; otherwise it pops the started intent and
     * returns its data URI.
     */
    private fun clickAndGetLink(widgetId: Int, id: Int): String? {
        widgets.getViewFor(widgetId).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(context).nextStartedActivity?.dataString
    }

    @Test
    fun bootFetchesWidgetDataDrawsTheWidgetsAndSetsTheDailyAlarm() {
        logIn()
        // The server answers with 1200 points, which the widget draws with a "P" suffix as
        // "1200P".
        server.state["widgets.points"] = "1200"
        val widgetId = widgets.createWidget(BarcodeWidgetView2x2::class.java, R.layout.widget_barcode_2x2)

        // The boot broadcast alone starts the fetch; no WidgetUtil call is made here.
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { text(widgetId, R.id.tv_user_name) == "member c100" }

        assertEquals("1200P", text(widgetId, R.id.tv_point))
        // Only the length is checked: the barcode number is 13 characters.
        assertEquals(13, text(widgetId, R.id.tv_barcode_number).length)
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals("widget.make.action", shadowOf(alarm.operation).savedIntent.action)
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis())

        // the alarm firing (the host's part) fetches again
        alarm.operation!!.send()
        // Two requests: the one from the boot broadcast and the one from the alarm.
        waitFor { requests().size == 2 }
    }

    @Test
    fun barcodeWidgetShowsTheMemberAndFavouriteStoreAndItsButtonsOpenTheAppsLinks() {
        logIn()
        // One favourite store; its jijumId 1010 and storeTp "E" reappear in the store link checked
        // below.
        server.state["widgets.favorites"] = "[{\"storeTp\":\"E\",\"jijumId\":\"1010\",\"jijumName\":\"Seongsu\"," +
            "\"jijumStatus\":\"OPEN\",\"holidayYn\":\"N\",\"shoppingTime\":\"10:00~23:00\"}]"
        val widgetId = widgets.createWidget(BarcodeWidgetView::class.java, R.layout.widget_barcode_4x3)
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x3")
        waitFor { text(widgetId, R.id.tv_favorite_store_name) == "Seongsu" }

        assertEquals("10:00~23:00", text(widgetId, R.id.tv_favorite_store_hours))
        assertEquals(View.GONE, visibility(widgetId, R.id.layout_login))
        assertEquals(13, text(widgetId, R.id.tv_barcode_number).length)
        val web = server.baseUrl()
        // Home and pay send app-scheme actions; the other buttons wrap a page under the server's
        // base URL in the link parameter of open_main_webpage.
        assertEquals("emart-today://open_widget_main", clickAndGetLink(widgetId, R.id.btn_home))
        assertEquals("emart-today://open_main_webpage/?link=$web/journal/v3/main.do", clickAndGetLink(widgetId, R.id.btn_receipt))
        assertEquals("emart-today://open_main_webpage/?link=$web/parking/carInfo.do", clickAndGetLink(widgetId, R.id.btn_parking))
        assertEquals("emart-today://open_main_webpage/?link=$web/coupon/main.do", clickAndGetLink(widgetId, R.id.btn_coupon))
        assertEquals("emart-today://open_widget_emart_pay", clickAndGetLink(widgetId, R.id.btn_emart_pay))
        assertEquals("emart-today://open_main_webpage/?link=$web/branch/view.do?jijumId=1010&storeType=E",
            clickAndGetLink(widgetId, R.id.tv_favorite_store_name))

        // refresh asks the server again
        widgets.getViewFor(widgetId).findViewById<View>(R.id.btn_refresh).performClick()
        waitFor { requests().size == 2 }
    }

    @Test
    fun loggedOutBarcodeWidgetsShowTheLoginStateAndSendTheUserToLogin() {
        // No logIn here, so both widgets are drawn in the logged-out state.
        val widgetId = widgets.createWidget(BarcodeWidgetView::class.java, R.layout.widget_barcode_4x3)
        val widget4x1 = widgets.createWidget(BarcodeWidgetView4x1::class.java, R.layout.widget_barcode_4x1)
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()

        // A logged-out boot sends no request to the server.
        assertTrue(requests().isEmpty())
        assertEquals(View.VISIBLE, visibility(widgetId, R.id.layout_login))
        assertEquals(View.INVISIBLE, visibility(widgetId, R.id.layout_barcode))
        // With no points known, the point text is "-P".
        assertEquals("-P", text(widgetId, R.id.tv_point))
        assertEquals(View.GONE, visibility(widget4x1, R.id.layout_barcode_info))
        assertEquals(View.INVISIBLE, visibility(widget4x1, R.id.btn_refresh))
        // Logged-out buttons go to login.do with widget=Y; retUrl is the coupon page for the
        // coupon button and the open_widget_barcode action for the 4x1 no-info area.
        assertEquals("emart-today://open_main_webpage/?link=${server.baseUrl()}/login.do?widget=Y&retUrl=/coupon/main.do",
            clickAndGetLink(widgetId, R.id.btn_coupon))
        assertEquals("emart-today://open_main_webpage/?link=${server.baseUrl()}/login.do?widget=Y&retUrl=open_widget_barcode",
            clickAndGetLink(widget4x1, R.id.layout_no_info))
    }

    @Test
    fun theDailyAlarmInPowerSaveModeOrOfflineSetsTheNextOne() {
        logIn()
        widgets.createWidget(BarcodeWidgetView4x1::class.java, R.layout.widget_barcode_4x1)
        // placing the widget fetches its data and sets the daily alarm, taken out here
        waitFor { alarms.nextScheduledAlarm != null }
        // Cancelling this intent clears the alarm that placing the widget set; sending it plays
        // the daily alarm firing, so any alarm found later comes from these sends.
        val daily = WidgetUtil.createWidgetPendingIntent(context, "widget.make.action", WidgetUtil::class.java)
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        alarmManager.cancel(daily)
        // Baseline for checking that neither firing below fetches.
        val fetched = requests().size

        // In power-save mode the firing only sets the next alarm, in the future.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        daily.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.nextScheduledAlarm!!.triggerAtTime > System.currentTimeMillis())

        alarmManager.cancel(daily)
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(false)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Capabilities with no transport type stand for being offline, unlike the Wi-Fi that setUp
        // configured.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        daily.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarms.nextScheduledAlarm!!.triggerAtTime > System.currentTimeMillis())
        // Neither the power-save firing nor the offline firing added a request.
        assertEquals(fetched, requests().size)
    }

    @Test
    fun aServerErrorKeepsTheStoredDataAndStopsTheDailyAlarm() {
        logIn()
        val widgetId = widgets.createWidget(BarcodeWidgetView4x1::class.java, R.layout.widget_barcode_4x1)
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x1")
        waitFor { alarms.nextScheduledAlarm != null }
        val barcode = text(widgetId, R.id.tv_barcode_no)

        // Makes the server fail the next fetch.
        server.state["widgets.down"] = true
        widgets.getViewFor(widgetId).findViewById<View>(R.id.btn_refresh).performClick()
        // A failed refresh removes the daily alarm.
        waitFor { alarms.nextScheduledAlarm == null }

        // The barcode drawn earlier stays, and its info layout stays visible.
        assertEquals(barcode, text(widgetId, R.id.tv_barcode_no))
        assertEquals(View.VISIBLE, visibility(widgetId, R.id.layout_barcode_info))
    }

    @Test
    fun payWidgetsShowTheLoginStateAndTheirButtonOpensPay() {
        // Placed before logIn, so the widget is drawn logged out.
        val light = widgets.createWidget(PayWidget1X1::class.java, R.layout.payWidget1x1)
        assertEquals(View.VISIBLE, visibility(light, R.id.layout_logged_out))
        // The logged-out pay button goes to login with open_widget_emart_pay as retUrl; the
        // logged-in button below sends that action directly.
        assertEquals("emart-today://open_main_webpage/?link=${server.baseUrl()}/login.do?widget=Y&retUrl=open_widget_emart_pay",
            clickAndGetLink(light, R.id.btn_pay))

        logIn()
        val dark = widgets.createWidget(PayWidget2X2Dark::class.java, R.layout.payWidget2x2Dark)
        assertEquals(View.VISIBLE, visibility(dark, R.id.layout_logged_in))
        assertEquals(View.GONE, visibility(dark, R.id.layout_logged_out))
        assertEquals("emart-today://open_widget_emart_pay", clickAndGetLink(dark, R.id.btn_pay))
    }
}
