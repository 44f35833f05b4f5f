/*
 * Wraps an HttpConnectStrategy. Each timeout setter returns a new SseRequest around whatever the
 * strategy call returns, so callers should keep the result.
 */
package app.sseconfig

import com.launchdarkly.eventsource.ConnectStrategy
import com.launchdarkly.eventsource.HttpConnectStrategy
import java.net.URL
import java.util.concurrent.TimeUnit

/** The event stream's HTTP request (its URL and timeouts), on okhttp-eventsource's HttpConnectStrategy. */
class SseRequest private constructor(val strategy: HttpConnectStrategy) {

    fun connectTimeout(timeout: Long, unit: TimeUnit) = SseRequest(strategy.connectTimeout(timeout, unit))

    fun readTimeout(timeout: Long, unit: TimeUnit) = SseRequest(strategy.readTimeout(timeout, unit))

    companion object {
        // This lets Java callers write SseRequest.of(url) without naming Companion.
        @JvmStatic
        fun of(url: URL) = SseRequest(ConnectStrategy.http(url))
    }
}
