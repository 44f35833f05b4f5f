/*
 * Opens links through PathActivity with a local attribution server whose deep-link path fails its
 * first request with HTTP 503 and passes later ones to AttributionHandlers. A tracking link must
 * still reach MainActivity with its scheme swapped to the app's own, after exactly two requests,
 * so the SDK retried once. A link of the attribution scheme that is not a tracking link makes no
 * request and is swapped the same way.
 */
package co.ab180.airbridge

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AttributionHandlers
import java.util.concurrent.atomic.AtomicInteger

/** Links opened by the system reach PathActivity, which asks the SDK and routes the result to MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AirbridgePathActivityTest {
    private val handlers = AttributionHandlers()
    private val deeplinkRequests = AtomicInteger()
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // The extra context counts each request to the deep-link path, the failing first one
        // included, and the tests read that count.
        server = AttributionStandIn.serve(handlers) { server, base ->
            // the attribution server fails the first deep-link request with a server error
            server.createContext("/attribution/emart/deeplink") { exchange ->
                if (deeplinkRequests.incrementAndGet() == 1) {
                    // A length of -1 sends no body, and closing the exchange ends the response
                    // right after the 503 status.
                    exchange.sendResponseHeaders(503, -1)
                    exchange.close()
                    return@createContext
                }
                // Later requests are answered by the handlers from the request's own path and raw
                // query.
                val answer = handlers.handle(base, "GET", exchange.requestURI.path, exchange.requestURI.rawQuery, "")
                val bytes = answer.body.toByteArray()
                // HttpServer reads a length of 0 as a chunked body of unknown size, so an empty
                // answer must be sent with -1.
                exchange.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
        }
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Builds PathActivity only up to create(), then reads the started activity off its shadow,
     * polling for up to 15 seconds while idling the main looper; null is returned if nothing
     * started.
     */
    private fun open(link: String): Intent? {
        val path = Robolectric.buildActivity(PathActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        val end = System.currentTimeMillis() + 15_000
        var started = shadowOf(path).nextStartedActivity
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            started = shadowOf(path).nextStartedActivity
        }
        return started
    }

    /**
     * The link may be under either extra key; the first non-null one is used.
     */
    private fun linkOf(started: Intent?) = started?.getStringExtra("extra_link_url") ?: started?.getStringExtra("uri")

    @Test
    fun trackingLinkIsResolvedAfterTheServerErrorIsRetried() {
        val shortUrl = org.json.JSONObject(
            handlers.handle(base, "POST", "/attribution/emart/links", null,
                """{"template":"campaign","variables":{"deeplink_url":"emart-airbridge://event?id=7"}}""").body
        ).getString("shortURL")

        val started = open(shortUrl)

        // Two requests: the one that got 503 and the retry that succeeded.
        assertEquals(2, deeplinkRequests.get())
        assertEquals(MainActivity::class.java.name, started?.component?.className)
        assertEquals("emart-today://event?id=7", linkOf(started))
    }

    @Test
    fun linkThatIsNotAirbridgesIsRoutedByTheApp() {
        val started = open("emart-airbridge://event?id=9")

        // Zero requests show the link was routed without asking the server.
        assertEquals(0, deeplinkRequests.get())
        assertEquals("emart-today://event?id=9", linkOf(started))
    }
}
