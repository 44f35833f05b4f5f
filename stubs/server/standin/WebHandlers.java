// Server stand-in handlers of the web part ("web"): the push token the pages' login hands on
// (PUT /push/token, kept per user, whom the "ea0" header names), the push read receipt (PUT
// /push/read), and the web host's pages the main screen's fragments load (farm and village mission
// pages, the command link page and any sub page under /page/). Each page echoes the cookies it
// received, so a test sees what the app sent. State: "web.tokens" (user -> token), "web.read"
// (message ids read).
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WebHandlers {

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private WebHandlers() {
    }

    static void register(StandIn s) {
        s.route("/push/token", r -> {
            if (!"PUT".equals(r.method)) return StandIn.Response.status(405);
            String user = r.header("ea0");
            String token = fields(r.body).get("fcmToken");
            if (user == null || user.isEmpty() || token == null || token.isEmpty())
                return StandIn.Response.json("{\"resultCode\":400,\"resultMsg\":\"ea0 user and fcmToken required\"}");
            tokens(s).put(user, token);
            return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"ok\"}");
        });
        s.route("/push/read", r -> {
            String id = fields(r.body).get("msgId");
            if (id == null) return StandIn.Response.json("{\"resultCode\":400,\"resultMsg\":\"msgId required\"}");
            read(s).add(id);
            return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"ok\"}");
        });
        for (String kind : new String[]{"farm", "village"}) {
            s.route("/" + kind + "/main.do", r -> page(kind, r));
        }
        s.route("/app/link.do", r -> page("link " + r.param("cmd"), r));
        s.routePrefix("/page/", r -> page(r.path.substring("/page/".length()), r));
    }

    private static StandIn.Response page(String title, StandIn.Request r) {
        String cookie = r.header("Cookie");
        return StandIn.Response.html("<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p id=\"cookies\">" + (cookie == null ? "" : cookie) + "</p></body></html>");
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> tokens(StandIn s) {
        return (Map<String, String>) s.state.computeIfAbsent("web.tokens", k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    static List<String> read(StandIn s) {
        return (List<String>) s.state.computeIfAbsent("web.read", k -> new CopyOnWriteArrayList<String>());
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        Matcher m = FIELD.matcher(body == null ? "" : body);
        while (m.find()) out.put(m.group(1), m.group(2));
        return out;
    }
}
