// Server stand-in: one HTTPS server on 127.0.0.1 that plays every host the app's ServerConfig
// names (API, web, pay, points, messaging). It replaces those outside servers for the start
// command and the tests. Each part registers its handlers from standin/<Part>Handlers.java.
// Run: java -cp target/test-classes standin.StandIn [port]  (or start(port) from a test).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandIn {

    /** One request as the handlers see it: method, path, query and form parameters, body, headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String rawQuery;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public final Map<String, List<String>> headers;

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String key) {
            return params.get(key);
        }

        public String header(String key) {
            List<String> values = headers.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /** A handler's answer: status, content type, body. */
    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    /** The same routes over plain HTTP (the push SDK's client trusts only the platform's certificates). */
    private final com.sun.net.httpserver.HttpServer httpServer;
    private final SSLContext sslContext;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<>();
    /** Every part's own state, by name (devices registered, messages read ...). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private StandIn(int port) throws Exception {
        KeyStore keyStore = selfSignedKeyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::dispatch);
        httpServer = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", this::dispatch);
        // each part's handlers, one line a part
        StartHandlers.register(this);
        PushHandlers.register(this);
        SettingsHandlers.register(this);
        IpsHandlers.register(this);
        PayHandlers.register(this);
        BarcodeHandlers.register(this);
        WebHandlers.register(this);
        WidgetHandlers.register(this);
        FidoHandlers.register(this);
        FarmHandlers.register(this);
        AnalyticsHandlers analytics = (AnalyticsHandlers) state.computeIfAbsent("analytics.handlers", k -> new AnalyticsHandlers());
        Handler analyticsRoute = r -> {
            AnalyticsHandlers.Answer a = analytics.handle(r.path, lowerCaseHeaders(r), r.body);
            return answer(a.status, a.body);
        };
        routePrefix("/api/v6/", analyticsRoute);
        routePrefix("/api/v7/", analyticsRoute);
        routePrefix("/sdk.config/", analyticsRoute);
        AttributionHandlers attribution = (AttributionHandlers) state.computeIfAbsent("attribution.handlers", k -> new AttributionHandlers());
        Handler attributionRoute = r -> {
            AttributionHandlers.Answer a = attribution.handle(baseUrl(), r.method, r.path, r.rawQuery, r.body);
            return answer(a.status, a.body);
        };
        routePrefix("/tracking/", attributionRoute);
        routePrefix("/attribution/", attributionRoute);
    }

    private static Response answer(int status, String body) {
        return new Response(status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> lowerCaseHeaders(Request r) {
        Map<String, String> headers = new LinkedHashMap<>();
        r.headers.forEach((k, v) -> headers.put(k.toLowerCase(java.util.Locale.ROOT), v.isEmpty() ? null : v.get(0)));
        return headers;
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: any free port). */
    public static StandIn start(int port) throws Exception {
        StandIn standIn = new StandIn(port);
        standIn.server.start();
        standIn.httpServer.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        httpServer.stop(0);
    }

    /** https://127.0.0.1:port, the host to give the app's server settings. */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the same stand-in over plain HTTP. */
    public String httpBaseUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    /** An SSL context that trusts this server's certificate (for the app's HTTPS client). */
    public SSLContext clientSslContext() {
        return sslContext;
    }

    /** Answers requests to this path (exact match) with the handler. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Answers requests to every path under this prefix with the handler (an exact route wins). */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** Hands requests under this path to a handler that writes its own answer (an event stream). */
    public void stream(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Response response;
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = routes.get(path);
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (handler == null && path.startsWith(e.getKey())) handler = e.getValue();
            }
            response = handler == null ? Response.status(404) : handler.handle(new Request(ex));
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500);
        }
        ex.getResponseHeaders().set("Content-Type", response.type);
        ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** A key pair and certificate for 127.0.0.1, made by the JDK's keytool. */
    private static KeyStore selfSignedKeyStore() throws Exception {
        File file = File.createTempFile("standin", ".p12");
        file.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD);
        }
        file.delete();
        return keyStore;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        StandIn standIn = start(port);
        System.out.println("stand-in on " + standIn.baseUrl());
        Thread.currentThread().join();
    }
}
