package co.ab180.airbridge

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.finsky.externalreferrer.GetInstallReferrerService
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AttributionHandlers
import standin.PlayStore
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class AirbridgeDeeplinkTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val handlers = AttributionHandlers()
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // serve also sets the system property naming the SDK's server URL, so the server is up and
        // named before any Airbridge call in a test.
        server = AttributionStandIn.serve(handlers)
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    /** The marketer makes a tracking link for a deep link on the attribution server. */
    private fun trackingLink(deeplink: String): String = org.json.JSONObject(
        handlers.handle(base, "POST", "/attribution/emart/links", null,
            """{"template":"campaign","variables":{"deeplink_url":"$deeplink"}}""").body
    ).getString("shortURL")

    /**
     * Polls for up to 15 seconds, idling the main looper every 50 ms so posted callbacks run; on
     * timeout it returns null, whose toString is the text null, so the caller's assertion fails.
     */
    private fun <T> await(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 15_000
        while (value() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return value()
    }

    @Test
    fun trackingLinkOpensTheAppWithItsDeepLink() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(trackingLink("emart-airbridge://event?id=7")))
        var target: Uri? = null
        // true means the SDK claimed the link; the resolved deep link arrives through the
        // callback, possibly later, so it is awaited.
        val handled = Airbridge.handleDeeplink(intent) { uri: Uri -> target = uri }
        assertTrue(handled)
        assertEquals("emart-airbridge://event?id=7", await { target }.toString())
    }

    @Test
    fun deepLinkThatIsNotAirbridgesIsLeftToTheApp() {
        var called = false
        val handled = Airbridge.handleDeeplink(Intent(Intent.ACTION_VIEW, Uri.parse("emart-today://home"))) { _: Uri -> called = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(handled)
        assertFalse(called)
    }

    @Test
    fun firstStartAfterInstallGetsTheDeepLinkOfTheClick() {
        val link = trackingLink("emart-airbridge://coupon")
        // the user's browser opens the link; the store installs the app with the click's referrer
        val store = handlers.handle(base, "GET", Uri.parse(link).path, null, "").body
        val referrer = URLDecoder.decode(Uri.parse(store).getQueryParameter("referrer"), "UTF-8")
        PlayStore.install(app)
        GetInstallReferrerService.recordInstall(app.packageName, referrer, System.currentTimeMillis() / 1000)

        var deferred: Uri? = null
        // The first request returns true and delivers the click's deep link; a second request
        // after it returns false.
        assertTrue(Airbridge.Interface.handleDeferredDeeplink { deeplink: Uri? -> deferred = deeplink })
        assertEquals("emart-airbridge://coupon", await { deferred }.toString())
        assertFalse(Airbridge.Interface.handleDeferredDeeplink { _: Uri? -> })
    }

}
