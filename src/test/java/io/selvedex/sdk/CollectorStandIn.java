package io.selvedex.sdk;

import com.sun.net.httpserver.HttpServer;

import io.selvedex.sdk.callback.RepositoryImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.AnalyticsHandlers;

/** The analytics tests' part: the collector stand-in served over plain HTTP on 127.0.0.1, and the SDK's queue run out. */
final class CollectorStandIn {
    private CollectorStandIn() {
    }

    /** The collector's answers on a free port of 127.0.0.1 (started). */
    static HttpServer serve(AnalyticsHandlers collector) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            AnalyticsHandlers.Answer answer = collector.handle(exchange.getRequestURI().getPath(), headers, body);
            byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer.status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** Waits for the work the SDK's executor holds (and the work that work queues). */
    static void drain(RepositoryImpl repository) {
        try {
            repository.executor.submit(() -> { }).get();
            repository.executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
