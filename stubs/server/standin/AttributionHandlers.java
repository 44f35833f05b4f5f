// Server stand-in, attribution part: the conversion-tracking server that com.telriza.nswitch.sdk sends
// its hits to (GET /tracking/{track,event,install,purchase}?..., setting com.telriza.nswitch.sdk.ServerUrl
// = <server>/tracking) and the attribution server of co.ab180.airbridge (tracking links, their deep links,
// deferred deep links; setting co.ab180.airbridge.ServerUrl = <server>/attribution).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributionHandlers {
    /** One answer: HTTP status and body. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static final List<String> TRACKING_KINDS = List.of("track", "event", "install", "purchase");

    /** Every tracking hit accepted, as "kind?query". */
    public final List<String> trackingHits = Collections.synchronizedList(new ArrayList<>());
    /** Tracking links made, by id: their deep links. */
    private final Map<Integer, String> links = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Clicks on tracking links, by click id: the link id. */
    private final Map<Integer, Integer> clicks = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Registers the two parts on the server; base is the server's own address (http://127.0.0.1:port). */
    public void register(HttpServer server, String base) {
        server.createContext("/tracking/", exchange -> reply(exchange, handle(base, exchange)));
        server.createContext("/attribution/", exchange -> reply(exchange, handle(base, exchange)));
    }

    private Answer handle(String base, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return handle(base, exchange.getRequestMethod(), uri.getPath(), uri.getRawQuery(), body);
    }

    public Answer handle(String base, String method, String path, String rawQuery, String body) {
        try {
            return route(base, method, path, rawQuery, body);
        } catch (JSONException e) {
            return new Answer(400, "");
        }
    }

    private Answer route(String base, String method, String path, String rawQuery, String body) throws JSONException {
        String[] parts = path.split("/");
        Map<String, String> query = parse(rawQuery);
        if (parts.length == 3 && parts[1].equals("tracking") && method.equals("GET")) {
            return track(parts[2], rawQuery, query);
        }
        if (parts.length >= 4 && parts[1].equals("attribution")) {
            String app = parts[2];
            switch (parts[3]) {
                case "links":
                    return method.equals("POST") ? createLink(base, app, body) : new Answer(405, "");
                case "l":
                    return parts.length == 5 ? click(parts[4]) : new Answer(404, "");
                case "deeplink":
                    return deeplink(base, app, query.get("url"));
                case "deferred":
                    return deferred(query.get("referrer"));
            }
        }
        return new Answer(404, "");
    }

    private Answer track(String kind, String rawQuery, Map<String, String> query) {
        if (!TRACKING_KINDS.contains(kind)) return new Answer(404, "");
        for (String required : List.of("tm", "appid", "sid", "pkg", "sdk_version")) {
            if (query.getOrDefault(required, "").isEmpty()) return new Answer(400, "missing " + required);
        }
        trackingHits.add(kind + "?" + rawQuery);
        return new Answer(200, "");
    }

    private Answer createLink(String base, String app, String body) throws JSONException {
        JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
        JSONObject variables = request.optJSONObject("variables");
        String deeplink = variables != null ? variables.optString("deeplink_url") : "";
        if (request.optString("template").isEmpty() || deeplink.isEmpty()) return new Answer(400, "");
        int id;
        synchronized (links) {
            id = links.size() + 1;
            links.put(id, deeplink);
        }
        return new Answer(200, new JSONObject().put("shortURL", base + "/attribution/" + app + "/l/" + id).toString());
    }

    /** A browser opens a tracking link: the click is kept and the browser is sent to the store with it. */
    private Answer click(String linkId) {
        Integer id = toInt(linkId);
        if (id == null || !links.containsKey(id)) return new Answer(404, "");
        int clickId;
        synchronized (clicks) {
            clickId = clicks.size() + 1;
            clicks.put(clickId, id);
        }
        return new Answer(200, "market://details?referrer=" + enc("click_id=" + clickId));
    }

    /** The app opened by a tracking link asks for its deep link. */
    private Answer deeplink(String base, String app, String url) throws JSONException {
        if (url == null) return new Answer(400, "");
        String prefix = base + "/attribution/" + app + "/l/";
        String deeplink = null;
        if (url.startsWith(prefix)) {
            Integer id = toInt(url.substring(prefix.length()));
            deeplink = id != null ? links.get(id) : null;
        } else {
            deeplink = parse(URI.create(url).getRawQuery()).get("deeplink_url");
        }
        if (deeplink == null || deeplink.isEmpty()) return new Answer(404, "");
        return new Answer(200, new JSONObject().put("deeplink", deeplink).toString());
    }

    /** The app's first start asks for the deep link of the click named in its install referrer. */
    private Answer deferred(String referrer) throws JSONException {
        Integer clickId = toInt(parse(referrer).get("click_id"));
        Integer linkId = clickId != null ? clicks.get(clickId) : null;
        String deeplink = linkId != null ? links.get(linkId) : "";
        return new Answer(200, new JSONObject().put("deeplink", deeplink).toString());
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
        }
        return map;
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, Answer answer) throws IOException {
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
