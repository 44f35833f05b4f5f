package app.ssehandler

import android.os.Handler
import android.os.Looper
import app.callback.SseEventListener
import com.launchdarkly.eventsource.MessageEvent
import com.launchdarkly.eventsource.StreamHttpErrorException
import com.launchdarkly.eventsource.StreamIOException
import com.launchdarkly.eventsource.background.BackgroundEventHandler
import java.net.SocketTimeoutException

/**
 * Hands the event stream's events to an SseEventListener on the main thread: a message's data, a
 * comment line as a heartbeat, an HTTP error answer as a server error, a read timeout as a server
 * timeout. Other connection errors are left to the source's reconnects (onClose, then onOpen).
 */
class SseEventDispatcher : BackgroundEventHandler {
    private val main = Handler(Looper.getMainLooper())
    private var listener: SseEventListener? = null

    fun setListener(listener: SseEventListener) {
        this.listener = listener
    }

    private fun post(action: SseEventListener.() -> Unit) {
        main.post { listener?.action() }
    }

    override fun onOpen() = post { onOpen() }

    override fun onClosed() = post { onClose() }

    override fun onMessage(event: String, messageEvent: MessageEvent) {
        val data = messageEvent.data
        post { onMessage(data) }
    }

    override fun onComment(comment: String) = post { onHeartbeat() }

    override fun onError(t: Throwable) {
        if (t is StreamHttpErrorException) {
            post { onServerError("status : ${t.code}") }
        } else if (t is StreamIOException && t.cause is SocketTimeoutException) {
            post { onServerTimeout(t.cause?.message ?: "timeout") }
        }
    }
}
