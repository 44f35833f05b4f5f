/*
 * Tests PayWebView and the pay APIs (PayApi, PayServiceApi, BannerApi) against a StandIn HTTPS
 * server, with Firebase set up, a fixed ANDROID_ID and a Wi-Fi network in place first. A typical
 * test asks for a pay token and fetches the page its request URL names, collecting the page's
 * links by id. It then hands those links to the web view's own WebViewClient and calls the
 * JavaScript interface methods directly. Meanwhile recorder turns every PayCallback call into a
 * string in events, so one list assertion fixes both which callbacks fired and their order. Server
 * behaviour is switched per test through server.state before the request.
 */
package com.dorvoria.today.presentation.component.webview

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.ads.ServerConfig
import app.config.PgType
import app.network.ServerUrls
import app.payment.PgErrorCode
import app.payment.PaymentError
import app.payment.ResultStatus
import auth.PreRequisiteData
import callback.PayCallback
import com.dorvoria.today.data.model.pay.PayBannerData
import com.dorvoria.today.data.model.pay.PayBarcodeData
import com.dorvoria.today.data.model.pay.PayTokenResponse
import com.dorvoria.today.data.remote.api.BannerApi
import com.dorvoria.today.data.remote.api.PayApi
import com.dorvoria.today.data.remote.api.PayServiceApi
import com.dorvoria.today.data.model.pay.PayServiceTypeRequest
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandIn
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/** The pay page played through PayWebView's own interface object and WebViewClient, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PayWebViewTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandIn
    /**
     * Filled by recorder in call order and read only by assertions.
     */
    private val events = mutableListOf<String>()

    /**
     * Each event is the method's short name, then its arguments joined by colons.
     */
    private val recorder = object : PayCallback {
        override fun onOpenSsgPay() { events += "openSsgPay" }
        override fun onSsgPayGoBack(isShow: Boolean) { events += "goBack:$isShow" }
        override fun onSuccess(resultCode: Int) { events += "joined:$resultCode" }
        override fun onError(error: String?) { events += "error:$error" }
        override fun onBarcodeNumber(barcode: String) { events += "barcode:$barcode" }
        override fun onPaymentError(paymentError: PaymentError, linkUrl: String) { events += "paymentError:$paymentError:$linkUrl" }
        override fun onResult(resultStatus: ResultStatus, linkUrl: String) { events += "result:$resultStatus:$linkUrl" }
        override fun onTimeout() { events += "timeout" }
    }

    @Before
    fun setUp() {
        // Set up here and cleared in tearDown, so the next test can set it up again without a
        // duplicate-app error.
        FirebaseApp.initializeApp(context)
        // Gives the device a set ANDROID_ID for any request that reads it.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        server = StandIn.start(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        ServerConfig.setCalyxServerUrl(context, server.baseUrl())
        // Points both the API host and the pay host at this test's server.
        ServerConfig.setSsgPayServerUrl(context, server.baseUrl())
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The active network reports Wi-Fi, so connectivity checks that read its capabilities see
        // a connection.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        server.stop()
        // The URLs are stored values that would otherwise carry into the next test.
        ServerConfig.reset(context)
        FirebaseApp.clearInstancesForTest()
    }

    /**
     * Turns a callback API into a return value. block gets a setter, then the loop idles the main
     * looper every 10 ms for up to 10 s until it is set. A null answer cannot be told from none,
     * so callers map failures and nulls to strings.
     */
    private fun <T> await(block: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        block { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result ?: throw AssertionError("no answer")
    }

    /**
     * Answers with the PayTokenResponse, or "fail:<extra>" or "loginError"; with pre given it uses
     * the pre-requisite request instead.
     */
    private fun token(pgType: PgType, pre: PreRequisiteData? = null): Any = await { done ->
        val callback = object : PayApi.PayTokenCallback {
            override fun onSuccess(response: PayTokenResponse) = done(response)
            override fun onFail(extra: String?) = done("fail:$extra")
            override fun onLoginError() = done("loginError")
        }
        if (pre == null) PayApi(context).requestPayToken(pgType, callback)
        else PayApi(context).requestPayTokenWithPreReq(pre, pgType, callback)
    }

    /** The page's links by id, as the pay host serves them. */
    private fun links(url: String): Map<String, String> {
        // Fetched through the default socket factory set in setUp.
        val html = (URL(url).openConnection() as HttpsURLConnection).inputStream.bufferedReader().readText()
        // id must come before href, both double-quoted; for example id="paid"
        // href="/x?a=1&amp;b=2" gives paid to /x?a=1&b=2.
        return Regex("id=\"(\\w+)\" href=\"([^\"]+)\"").findAll(html)
            .associate { it.groupValues[1] to it.groupValues[2].replace("&amp;", "&") }
    }

    private fun payWebView(): Pair<PayWebView, WebView> {
        val view = PayWebView(context, null)
        view.setPayCallbackListener(recorder)
        // getWebView() must already return a view right after construction.
        return view to view.getWebView()!!
    }

    private fun follow(webView: WebView, url: String): Boolean =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)

    @Test
    fun payPageBarcodeAndPaymentResultReachTheScreen() {
        val response = token(PgType.SSGPay) as PayTokenResponse
        val page = response.getRequestUrl(PgType.SSGPay.defaultWebUrl())
        val links = links(page)
        val (view, webView) = payWebView()

        // the page's JavaScript calls, through the interface object the web view holds
        val bridge = shadowOf(webView).getJavascriptInterface("emartpay") as PayWebView
        // The interface registered under "emartpay" is the view object itself.
        assertTrue(bridge === view)
        bridge.openSsgPay()
        // The argument "y" is reported as isShow true.
        bridge.ssgPayGoBack("y")
        // Idles so anything the bridge methods posted to the main looper runs before the links are
        // followed.
        shadowOf(Looper.getMainLooper()).idle()

        // The barcode link reports the token's reqId; the paid link reports Success with the
        // journal URL plus its jornalGbn=E query.
        assertTrue(follow(webView, links.getValue("barcode")))
        assertTrue(follow(webView, links.getValue("paid")))
        assertEquals(listOf("openSsgPay", "goBack:true", "barcode:${response.reqId}",
            "result:Success:${ServerUrls.getJournalV3Url()}?jornalGbn=E"), events)

        // the barcode the screen then asks for, once per request
        val barcode = await<Any> { done ->
            PayApi(context).fetchPayBarcode(response.reqId, "E", object : PayApi.BarcodeCallback {
                override fun onSuccess(data: PayBarcodeData) = done(data)
                override fun onForbidden() = done("forbidden")
                override fun onConflict() = done("conflict")
                override fun onFail(extra: String?) = done("fail")
            })
        }
        // The barcode asked for with the token's reqId comes back with a number and the e-money
        // consent set.
        assertNotNull((barcode as PayBarcodeData).barcodeNo)
        assertTrue(barcode.emoneyAgreeYn)
    }

    @Test
    fun cancelledPaymentAndRefusedJoinReportErrors() {
        val response = token(PgType.SSGPay) as PayTokenResponse
        val links = links(response.getRequestUrl(PgType.SSGPay.defaultWebUrl()))
        val (_, webView) = payWebView()

        assertTrue(follow(webView, links.getValue("cancelled")))
        assertTrue(follow(webView, links.getValue("joinFail")))
        assertTrue(follow(webView, links.getValue("join")))
        // Cancelling reports PaymentCanceled with the journal URL without a query; the refused
        // join reports its message, and the join reports code 200.
        assertEquals(listOf("paymentError:PaymentCanceled:${ServerUrls.getJournalV3Url()}", "error:join refused", "joined:200"), events)
    }

    @Test
    fun errorPageLoadsInTheWebViewAndOtherLinksPassThrough() {
        val response = token(PgType.SSGPay) as PayTokenResponse
        val links = links(response.getRequestUrl(PgType.SSGPay.defaultWebUrl()))
        val (_, webView) = payWebView()

        assertTrue(follow(webView, links.getValue("error")))
        // The error link is consumed but loaded into the same web view rather than passed to the
        // screen.
        assertEquals(links.getValue("error"), shadowOf(webView).lastLoadedUrl)
        // Other pages on the pay host are left to the web view to load.
        assertEquals(false, follow(webView, server.baseUrl() + "/pay/web/next"))
        // Neither link fires any callback.
        assertTrue(events.isEmpty())
    }

    @Test
    fun tokenFailures() {
        // This PG error code must come back as a success response carrying BarcodeExpired and the
        // message "PG error 4801", not as onFail.
        server.state["pay.tokenError"] = "4801"
        val pgError = token(PgType.SSGPay) as PayTokenResponse
        assertEquals(PgErrorCode.BarcodeExpired, pgError.pgError)
        assertEquals("PG error 4801", pgError.pgErrorMessage)

        server.state["pay.loggedIn"] = false
        // A logged-out session ends in onLoginError.
        assertEquals("loginError", token(PgType.SSGPay))

        server.state["pay.loggedIn"] = true
        server.state["pay.cardRegistered"] = false
        val noCard = token(PgType.SSGPay) as PayTokenResponse
        // Without a registered card the token still succeeds but reports hasNoCINO().
        assertTrue(noCard.hasNoCINO())
    }

    @Test
    fun smilePayTokenCarriesDeviceInfoAndCardPageFields() {
        // The pre-requisite route must still yield a page URL on this server with a reqId query.
        val response = token(PgType.SmilePay, PreRequisiteData("earlier", "fido token")) as PayTokenResponse
        assertTrue(response.getRequestUrl(PgType.SmilePay.defaultWebUrl()).startsWith(server.baseUrl() + "/pay/web/page?reqId="))

        val card = token(PgType.SSGPay) as PayTokenResponse
        val form = PgType.SSGPay.initialWebUrl().toQueryString(card)!!
        // The form is passed as the failure message, so a mismatch shows what was built.
        assertTrue(form, form.contains("reqId=${card.reqId}") && form.contains("svcType=card"))
    }

    @Test
    fun serviceTypeChoiceIsStoredAndExitBannersListed() {
        // The chosen type is sent as the PgType's toString() and must read back as the same
        // PgType.
        val saved = await<Any> { done ->
            PayServiceApi(context).postPayServiceType(PayServiceTypeRequest(PgType.SmilePay.toString()),
                object : PayServiceApi.PayServiceTypeSaveListener {
                    override fun onSuccess() = done("saved")
                    override fun onFailure(message: String?) = done("fail:$message")
                })
        }
        assertEquals("saved", saved)
        val type = await<Any> { done ->
            PayServiceApi(context).fetchPayServiceType(object : PayServiceApi.PayServiceTypeListener {
                override fun onSuccess(pgType: PgType) = done(pgType)
                override fun onUnauthorized() = done("unauthorized")
                override fun onFailure(message: String?) = done("fail:$message")
            })
        }
        assertEquals(PgType.SmilePay, type)

        val banners = await<Any> { done ->
            BannerApi(context).fetchBanners(object : BannerApi.BannerCallback {
                // A null body is mapped to "none", because await cannot tell a null answer from no
                // answer.
                override fun onSuccess(data: PayBannerData?) = done(data ?: "none")
                override fun onFail() = done("fail")
            })
        }
        // Exactly one popup banner, with mall type "A".
        assertEquals("A", (banners as PayBannerData).popupInfo!!.single().mallType)
    }
}
