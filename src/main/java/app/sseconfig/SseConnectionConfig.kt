package app.sseconfig

import com.launchdarkly.eventsource.EventSource
import java.util.concurrent.TimeUnit

/** How the event stream connects: its request and the delay before a reconnect (okhttp-eventsource's EventSource.Builder). */
class SseConnectionConfig {

    class Builder(request: SseRequest) {
        val builder: EventSource.Builder = EventSource.Builder(request.strategy)

        fun reconnectTime(time: Long, unit: TimeUnit): Builder {
            builder.retryDelay(time, unit)
            return this
        }
    }
}
