/*
 * Serves PushHandlers over HTTP on a free loopback port. Each request body is read in full; paths
 * under /msg-api/ go to handlers.handle with the path and body, and any other path, or a null
 * answer, gets 404 with "not found".
 */
package com.tms.sdk;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.PushHandlers;

/** The push server stand-in's handlers served on 127.0.0.1 for the tests. */
class PushStandin {
    final HttpServer server;
    /**
     * Volatile because a test replaces it from its own thread while the server reads it for each
     * request.
     */
    volatile PushHandlers handlers = new PushHandlers();

    PushStandin() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = exchange.getRequestURI().getPath().startsWith("/msg-api/")
                    ? handlers.handle(exchange.getRequestURI().getPath(), body) : null;
            byte[] out = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    String url(String prefix) {
        // Built from the port actually bound, since the server was created with port 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + prefix;
    }
}
