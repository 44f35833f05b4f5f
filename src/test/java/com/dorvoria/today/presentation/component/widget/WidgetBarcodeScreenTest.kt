/*
 * Places a 4x1 barcode widget through the shadow AppWidgetManager, logs a member in through
 * AccountManager, and makes WidgetUtil fetch the widget data from the server that WidgetHost
 * configures. The test polls the main looper until the fetched barcode number is drawn, taps the
 * barcode image, and compares the number with the extras of the started activity. setUp must call
 * WidgetHost.setUp before it writes the login keys, because that call forgets the AccountManager
 * instance; tearDown stops the server and clears Firebase.
 */
package com.dorvoria.today.presentation.component.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import com.dorvoria.today.R
import com.dorvoria.today.presentation.activity.barcode.WidgetBarcodeActivity
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn

/** A tap on a barcode widget's barcode opens the app's barcode screen with the member's barcode. */
@RunWith(RobolectricTestRunner::class)
class WidgetBarcodeScreenTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use takes the shadow of the manager for the current Application.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private lateinit var server: StandIn

    @Before
    fun setUp() {
        // Forgets AccountManager, so the login keys below must be written after this call.
        server = WidgetHost.setUp(context)
        // CUST_ID2 together with AUTO_LOGIN "Y" is the logged-in state these widget tests use.
        AccountManager.getInstance(context).putString("CUST_ID2", "c100")
        AccountManager.getInstance(context).putString("AUTO_LOGIN", "Y")
    }

    @After
    fun tearDown() {
        server.stop()
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun tappingTheBarcodeOpensTheBarcodeScreen() {
        val widgetId = widgets.createWidget(BarcodeWidgetView4x1::class.java, R.layout.widget_barcode_4x1)
        // Starts the fetch for the 4x1 kind directly, without waiting for a boot broadcast or
        // alarm.
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x1")
        // Polls for up to 15 s: each round drains the main looper, then sleeps 20 ms so work off
        // the main thread can finish; an empty barcode text means the data has not been drawn yet.
        val end = System.currentTimeMillis() + 15_000
        while (widgets.getViewFor(widgetId).findViewById<TextView>(R.id.tv_barcode_no).text.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
        val barcode = widgets.getViewFor(widgetId).findViewById<TextView>(R.id.tv_barcode_no).text.toString()

        // The click fires the widget's click intent, and idling runs it.
        widgets.getViewFor(widgetId).findViewById<View>(R.id.iv_barcode).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The widget starts the activity from the Application context, so the intent is read from
        // its shadow.
        val started = shadowOf(context).nextStartedActivity
        assertEquals(WidgetBarcodeActivity::class.java.name, started.component!!.className)
        assertEquals(barcode, started.getStringExtra("WIDGET_SEND_BARCODE"))
        // The e-money flag arrives as the string "true", not as a boolean extra.
        assertEquals("true", started.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
    }
}
