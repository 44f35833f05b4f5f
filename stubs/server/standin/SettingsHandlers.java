// Server stand-in handlers of the settings screens (part "settings"): service push agreements
// (categories and their Y/N, read and saved), farm/village push categories, the member's first
// login date, the points display settings and notification agreements, the points group token,
// and the common file upload. They answer from the request and
// the stand-in's state; a test sets "settings.firstLoginDate" or "settings.failSave" to play the server.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SettingsHandlers {

    private static final Pattern AGREEMENT = Pattern.compile(
            "\\{\\s*\"categoryId\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"agreeYN\"\\s*:\\s*\"([^\"]*)\"\\s*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private SettingsHandlers() {
    }

    static void register(StandIn s) {
        // service push agreements: GET the categories with the member's Y/N, POST the whole list back
        s.route("/push/agreements", r -> {
            Map<String, String> agreed = agreements(s);
            if ("POST".equals(r.method)) {
                if (Boolean.TRUE.equals(s.state.get("settings.failSave")))
                    return StandIn.Response.json("{\"status\":500,\"message\":\"save refused\"}");
                Matcher m = AGREEMENT.matcher(r.body);
                int saved = 0;
                while (m.find()) {
                    if (!agreed.containsKey(m.group(1))) continue;
                    agreed.put(m.group(1), m.group(2));
                    saved++;
                }
                return StandIn.Response.json(saved == 0 ? "{\"status\":400,\"message\":\"no known category\"}"
                        : "{\"status\":200,\"message\":\"saved " + saved + "\"}");
            }
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> e : agreed.entrySet()) {
                if (list.length() > 0) list.append(',');
                list.append("{\"categoryId\":").append(q(e.getKey())).append(",\"agreeYN\":").append(q(e.getValue()))
                        .append(",\"updateDate\":\"20240101\",\"categoryName\":").append(q("Category " + e.getKey()))
                        .append(",\"categoryDescription\":").append(q("News of category " + e.getKey())).append('}');
            }
            String all = agreed.containsValue("N") ? "N" : "Y";
            return StandIn.Response.json("{\"status\":200,\"message\":\"ok\",\"data\":{\"cid\":\"member\",\"eventPushYN\":"
                    + q(all) + ",\"categoryAgreements\":[" + list + "]}}");
        });
        // farm and village push categories: GET the list, PUT one category's receiveYN
        for (String kind : new String[]{"farm", "village"}) {
            s.route("/push/" + kind + "/categories", r -> {
                Map<String, String> categories = state(s, "settings." + kind);
                if ("PUT".equals(r.method)) {
                    Map<String, String> body = fields(r.body);
                    String id = body.getOrDefault("categoryId", body.get("category"));
                    String yn = body.getOrDefault("receiveYn", body.get("receiveYN"));
                    if (id == null || yn == null) return StandIn.Response.json("{\"resultCode\":400,\"resultMsg\":\"category and receiveYN required\"}");
                    categories.put(id, yn);
                    return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"ok\"}");
                }
                categories.putIfAbsent("00", "N");
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, String> e : categories.entrySet()) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"categoryId\":").append(q(e.getKey())).append(",\"agreeYN\":").append(q(e.getValue()))
                            .append(",\"title\":").append(q(kind + " news")).append(",\"description\":").append(q(kind + " push")).append('}');
                }
                return StandIn.Response.json("{\"resultCode\":200,\"resultMsg\":\"ok\",\"data\":[" + list + "]}");
            });
        }
        // first login date of the member: yyyyMMdd from the state, else none
        s.route("/member/firstLoginDate.do", r -> {
            String date = (String) s.state.get("settings.firstLoginDate");
            return StandIn.Response.json(date == null ? "{\"status\":404,\"message\":\"no login yet\"}"
                    : "{\"status\":200,\"data\":" + q(date) + ",\"message\":\"ok\"}");
        });
        // the member's points display settings (GET /points/display/{cid}) and their notification
        // agreements (POST /points/notification/{cid}: agree_yn, sms_agree_yn), kept per member
        s.routePrefix("/points/display/", r -> {
            Map<String, String> member = state(s, "settings.points." + r.path.substring("/points/display/".length()));
            if (member.isEmpty()) return StandIn.Response.json("{\"result\":\"1\",\"resultMsg\":\"no member\"}");
            return StandIn.Response.json("{\"result\":\"0\",\"resultMsg\":\"ok\",\"isDisplayBenefit\":" + q(member.getOrDefault("display", "N"))
                    + ",\"agree_yn\":" + q(member.getOrDefault("agree", "N")) + ",\"sms_agree_yn\":" + q(member.getOrDefault("sms", "N")) + "}");
        });
        s.routePrefix("/points/notification/", r -> {
            if (Boolean.TRUE.equals(s.state.get("settings.failSave")))
                return StandIn.Response.json("{\"result\":\"9\",\"resultMsg\":\"save refused\"}");
            String agree = r.param("agree_yn"), sms = r.param("sms_agree_yn");
            if (agree == null || sms == null) return StandIn.Response.json("{\"result\":\"1\",\"resultMsg\":\"agree_yn and sms_agree_yn required\"}");
            Map<String, String> member = state(s, "settings.points." + r.path.substring("/points/notification/".length()));
            member.put("agree", agree);
            member.put("sms", sms);
            return StandIn.Response.json("{\"result\":\"0\",\"resultMsg\":\"saved\"}");
        });
        // points group token: a fresh token for each call
        s.route("/points/groupToken", r -> StandIn.Response.json("{\"token\":" + q(UUID.randomUUID().toString()) + "}"));
        // common file upload (multipart upload_dir + file): the stored name of the file
        s.route("/common/files.do", r -> {
            Matcher name = Pattern.compile("filename=\"([^\"]+)\"").matcher(r.body);
            if (!name.find()) return StandIn.Response.json("{\"status\":400,\"message\":\"no file\"}");
            return StandIn.Response.json("{\"status\":200,\"fileName\":" + q(UUID.randomUUID() + "_" + name.group(1)) + "}");
        });
    }

    private static Map<String, String> agreements(StandIn s) {
        Map<String, String> agreed = state(s, "settings.agreements");
        if (agreed.isEmpty()) {
            agreed.put("01", "N");
            agreed.put("02", "N");
        }
        return agreed;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> state(StandIn s, String key) {
        return (Map<String, String>) s.state.computeIfAbsent(key, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<String, String>()));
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
