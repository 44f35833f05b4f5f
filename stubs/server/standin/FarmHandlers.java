// Server stand-in handlers of the farm/village missions (part "farm"): the member's mission, the
// mission page check and status, the mission success published to the mission's topic, the event
// stream's topic (restore/end, Bearer token) and the event stream itself (GET /sse/subscribe/{key}:
// the stream's token on each connect, MISSION_SUCCESS when the mission's success is published,
// comment heartbeats). Each mission is kept per message key in the stand-in's state
// ("farm.mission.<key>"); while a stream is open its queue of frames is "farm.stream.<key>" (a test
// may add a raw frame to it), and putting "farm.drop.<key>" drops the open stream.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FarmHandlers {

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");
    private static final int RESTORE_LIMIT = 3;
    private static final long HEARTBEAT_MILLIS = 5_000;

    /** One member's mission, made on the first request that names its message key. */
    static final class Mission {
        final String key;
        final String partitionKey = "pk-" + UUID.randomUUID();
        final String subId = "sub-" + UUID.randomUUID().toString().substring(0, 8);
        final String token = UUID.randomUUID().toString();
        volatile boolean complete;
        volatile boolean ended;
        int restores;

        Mission(String key) {
            this.key = key;
        }
    }

    private FarmHandlers() {
    }

    static void register(StandIn s) {
        for (String kind : new String[]{"farm", "village"}) {
            // the member's running mission (message-key header)
            s.route("/" + kind + "/missions", r -> {
                Mission m = mission(s, r.header("message-key"));
                if (m == null) return StandIn.Response.json("{\"status\":400,\"message\":\"message-key required\"}");
                String landing = "https://" + r.header("Host") + "/" + kind + "/mission/" + m.subId + ".do";
                return StandIn.Response.json("{\"status\":200,\"message\":\"ok\",\"data\":{\"partitionKey\":" + q(m.partitionKey)
                        + ",\"subId\":" + q(m.subId) + ",\"watchYn\":\"Y\",\"targetValue\":\"30\",\"naviMsgIng\":"
                        + q("Stay on the " + kind + " mission page for 30 seconds") + ",\"naviMsgComp\":"
                        + q("The " + kind + " mission is done") + ",\"naviLandingUrl\":" + q(landing) + "}}");
            });
            // is this page one of the mission's pages
            s.route("/" + kind + "/missions/exists", r -> {
                Mission m = mission(s, r.header("message-key"));
                String page = r.param("subpageUrl");
                if (m == null || page == null) return StandIn.Response.json("{\"status\":400,\"message\":\"message-key and subpageUrl required\"}");
                String yn = page.contains("/" + kind + "/mission/") ? "Y" : "N";
                return StandIn.Response.json("{\"status\":200,\"message\":\"ok\",\"data\":{\"missionPageYn\":\"" + yn + "\"}}");
            });
            // has the mission's success been published
            s.route("/" + kind + "/missions/status", r -> {
                Mission m = mission(s, r.header("message-key"));
                if (m == null) return StandIn.Response.json("{\"status\":400,\"message\":\"message-key required\"}");
                return StandIn.Response.json("{\"status\":200,\"message\":\"ok\",\"data\":{\"missionCompleteYn\":\""
                        + (m.complete ? "Y" : "N") + "\"}}");
            });
        }
        // a mission's success, published to its topic: marks it complete and tells its open stream
        s.routePrefix("/topics/publish/", r -> {
            String partitionKey = r.path.substring("/topics/publish/".length());
            Map<String, String> body = fields(r.body);
            for (Object value : s.state.values()) {
                if (!(value instanceof Mission) || !((Mission) value).partitionKey.equals(partitionKey)) continue;
                Mission m = (Mission) value;
                if (!m.subId.equals(body.get("subId")))
                    return StandIn.Response.json("{\"status\":400,\"message\":\"unknown subId\"}");
                m.complete = true;
                send(s, m.key, "data: MISSION_SUCCESS\n\n");
                return StandIn.Response.json("{\"status\":200,\"message\":\"published\"}");
            }
            return StandIn.Response.json("{\"status\":404,\"message\":\"unknown topic\"}");
        });
        // the stream's topic: RESTORE (a limited number of times) or END, with the stream's token
        s.route("/sse/topic", r -> {
            Map<String, String> body = fields(r.body);
            Mission m = mission(s, body.get("name"));
            if (m == null) return StandIn.Response.json("{\"status\":400,\"message\":\"name required\"}");
            if (!("Bearer " + m.token).equals(r.header("Authorization")))
                return StandIn.Response.json("{\"status\":401,\"message\":\"bad token\"}");
            if ("END".equals(body.get("action"))) {
                m.ended = true;
                s.state.put("farm.drop." + m.key, Boolean.TRUE);
                return StandIn.Response.json("{\"status\":200,\"message\":\"ended\"}");
            }
            if ("RESTORE".equals(body.get("action"))) {
                synchronized (m) {
                    if (++m.restores > RESTORE_LIMIT) return StandIn.Response.json("{\"status\":200,\"message\":\"RESTORE_EXCEEDED\"}");
                }
                return StandIn.Response.json("{\"status\":200,\"message\":\"restored\"}");
            }
            return StandIn.Response.json("{\"status\":400,\"message\":\"unknown action\"}");
        });
        // the event stream: held open on a thread of its own, so the server goes on answering
        s.stream("/sse/subscribe/", ex -> new Thread(() -> stream(s, ex), "farm-sse").start());
    }

    private static void stream(StandIn s, HttpExchange ex) {
        String key = ex.getRequestURI().getPath().substring("/sse/subscribe/".length());
        Mission m = mission(s, key);
        try (OutputStream out = ex.getResponseBody()) {
            if (m == null || m.ended) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            BlockingQueue<String> frames = new LinkedBlockingQueue<>();
            s.state.remove("farm.drop." + key);
            s.state.put("farm.stream." + key, frames);
            ex.getResponseHeaders().set("Content-Type", "text/event-stream");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            write(out, "data: {\"sseToken\":" + q(m.token) + "}\n\n");
            try {
                long idle = 0;
                while (s.state.remove("farm.drop." + key) == null) {
                    String frame = frames.poll(100, TimeUnit.MILLISECONDS);
                    if (frame != null) {
                        write(out, frame);
                        idle = 0;
                    } else if ((idle += 100) >= HEARTBEAT_MILLIS) {
                        write(out, ": heartbeat\n\n");
                        idle = 0;
                    }
                }
            } finally {
                s.state.remove("farm.stream." + key, frames);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away or the stand-in stopped
        } finally {
            ex.close();
        }
    }

    private static void send(StandIn s, String key, String frame) {
        @SuppressWarnings("unchecked")
        BlockingQueue<String> frames = (BlockingQueue<String>) s.state.get("farm.stream." + key);
        if (frames != null) frames.add(frame);
    }

    private static void write(OutputStream out, String frame) throws IOException {
        out.write(frame.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static Mission mission(StandIn s, String key) {
        if (key == null || key.isEmpty()) return null;
        return (Mission) s.state.computeIfAbsent("farm.mission." + key, k -> new Mission(key));
    }

    private static Map<String, String> fields(String json) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) out.put(m.group(1), m.group(2));
        return out;
    }

    private static String q(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
