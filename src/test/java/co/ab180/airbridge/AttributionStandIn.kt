package co.ab180.airbridge

import com.sun.net.httpserver.HttpServer
import standin.AttributionHandlers
import java.net.InetSocketAddress

/** The attribution tests' part: the attribution server stand-in on 127.0.0.1, named by the setting of the SDK the app started. */
object AttributionStandIn {
    /** Serves the handlers (and the contexts [more] adds, given the server and its base URL), then points the SDK at it. */
    fun serve(handlers: AttributionHandlers, more: (HttpServer, String) -> Unit = { _, _ -> }): HttpServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        handlers.register(server, base)
        more(server, base)
        server.start()
        System.setProperty("co.ab180.airbridge.ServerUrl", "$base/attribution")
        return server
    }
}
