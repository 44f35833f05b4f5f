package com.dorvoria.today.presentation.component.widget

import android.app.Application
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.ads.AccountManager
import app.ads.ServerConfig
import com.google.firebase.FirebaseApp
import com.tms.sdk.TMS
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandIn
import standin.StandInSetup
import javax.net.ssl.HttpsURLConnection

/** The widget tests' part: the app at the server stand-in, on Wi-Fi, with its push token, the providers as the system drives them. */
object WidgetHost {
    fun setUp(context: Application): StandIn {
        // the app's singletons outlive each test's Application
        StandInSetup.forget(AccountManager::class.java)
        val server = StandIn.start(0)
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
        // Android hands an explicit broadcast to the named component only; Robolectric also hands
        // it to every receiver whose filter has the action. The providers keep their explicit ones.
        for (wrapper in shadowOf(context).registeredReceivers.toList()) {
            if (wrapper.broadcastReceiver is AppWidgetProvider) {
                context.unregisterReceiver(wrapper.broadcastReceiver)
                context.registerReceiver(wrapper.broadcastReceiver, IntentFilter(), Context.RECEIVER_NOT_EXPORTED)
            }
        }
        return server
    }
}
