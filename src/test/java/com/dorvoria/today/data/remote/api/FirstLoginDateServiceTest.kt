/*
 * Checks FirstLoginDateService.requestFirstLoginDate against a local StandIn server set as the API
 * host. A stored first-login date reaches onSuccess, and without one the call lands in onFailure
 * with the server's message. request records either answer in results and polls the main looper
 * for up to 10 seconds.
 */
package com.dorvoria.today.data.remote.api

import android.app.Activity
import app.ads.ServerConfig
import com.dorvoria.today.data.model.setting.FirstLoginDateResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class FirstLoginDateServiceTest {
    /**
     * Created before init runs, since init hands it to ServerConfig.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = StandIn.start(0)
    private val results = mutableListOf<String>()

    init {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        HttpsURLConnection.setDefaultHostnameVerifier { _, _ -> true }
        // The developer screen's setting points the API host at the stand-in.
        ServerConfig.setCalyxServerUrl(activity, server.baseUrl())
    }

    @After
    fun stop() = server.stop()

    private fun request() {
        FirstLoginDateService(activity).requestFirstLoginDate(object : FirstLoginDateService.FirstLoginDateCallback {
            override fun onSuccess(response: FirstLoginDateResponse) { results.add("date:" + response.data) }
            override fun onFailure(message: String?) { results.add("failed:$message") }
        })
        val until = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun firstLoginDateComesFromTheServer() {
        // Setting this state key gives the server a date to answer with; the second test leaves it
        // unset.
        server.state["settings.firstLoginDate"] = "20190305"
        request()
        assertEquals(listOf("date:20190305"), results)
    }

    @Test
    fun noFirstLoginIsAFailureWithTheServersMessage() {
        request()
        // With the key unset, the server answers "no login yet", and that text is passed to
        // onFailure unchanged.
        assertEquals(listOf("failed:no login yet"), results)
    }
}
