package app.ssesource

import app.sseconfig.SseConnectionConfig
import com.launchdarkly.eventsource.background.BackgroundEventHandler
import com.launchdarkly.eventsource.background.BackgroundEventSource
import com.launchdarkly.eventsource.background.ConnectionErrorHandler
import java.util.concurrent.atomic.AtomicInteger

/**
 * The event stream, read on its own thread (okhttp-eventsource's BackgroundEventSource). A dropped
 * or refused connection is retried after the reconnect time; after maxRetries failures in a row
 * (no connection opened between them) the source shuts down.
 */
class SseEventSource private constructor(private val source: BackgroundEventSource) {

    fun start() = source.start()

    fun close() = source.close()

    class Builder(private val handler: BackgroundEventHandler, private val config: SseConnectionConfig.Builder) {
        private var maxRetries = Int.MAX_VALUE

        fun maxRetries(count: Int): Builder {
            maxRetries = count
            return this
        }

        fun build(): SseEventSource {
            val failures = AtomicInteger()
            val counted = object : BackgroundEventHandler by handler {
                override fun onOpen() {
                    failures.set(0)
                    handler.onOpen()
                }
            }
            return SseEventSource(
                BackgroundEventSource.Builder(counted, config.builder)
                    .connectionErrorHandler {
                        if (failures.incrementAndGet() > maxRetries) ConnectionErrorHandler.Action.SHUTDOWN
                        else ConnectionErrorHandler.Action.PROCEED
                    }
                    .build()
            )
        }
    }
}
