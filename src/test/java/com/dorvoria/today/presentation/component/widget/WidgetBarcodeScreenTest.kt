package com.dorvoria.today.presentation.component.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.ads.ServerConfig
import com.dorvoria.today.R
import com.dorvoria.today.presentation.activity.barcode.WidgetBarcodeActivity
import com.google.firebase.FirebaseApp
import com.tms.sdk.TMS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

/** A tap on a barcode widget's barcode opens the app's barcode screen with the member's barcode. */
@RunWith(RobolectricTestRunner::class)
class WidgetBarcodeScreenTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private lateinit var server: StandIn

    @Before
    fun setUp() {
        // the app's singletons outlive each test's Application
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server = StandIn.start(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        ServerConfig.setCalyxServerUrl(context, server.baseUrl())
        ServerConfig.setWebServer(context, "PRD", server.baseUrl())
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        AccountManager.getInstance(context).putString("LAST_VERSION", "5.2.4")
        TMS.getInstance(context).setPushToken("fcm-token-1")
        FirebaseApp.initializeApp(context)
        // an explicit broadcast goes to the named provider only (Robolectric hands it to every matching filter)
        for (wrapper in shadowOf(context).registeredReceivers.toList()) {
            if (wrapper.broadcastReceiver is AppWidgetProvider) {
                context.unregisterReceiver(wrapper.broadcastReceiver)
                context.registerReceiver(wrapper.broadcastReceiver, IntentFilter(), Context.RECEIVER_NOT_EXPORTED)
            }
        }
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
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x1")
        val end = System.currentTimeMillis() + 15_000
        while (widgets.getViewFor(widgetId).findViewById<TextView>(R.id.tv_barcode_no).text.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
        val barcode = widgets.getViewFor(widgetId).findViewById<TextView>(R.id.tv_barcode_no).text.toString()

        widgets.getViewFor(widgetId).findViewById<View>(R.id.iv_barcode).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(context).nextStartedActivity
        assertEquals(WidgetBarcodeActivity::class.java.name, started.component!!.className)
        assertEquals(barcode, started.getStringExtra("WIDGET_SEND_BARCODE"))
        assertEquals("true", started.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
    }
}
