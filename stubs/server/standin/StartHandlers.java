// Server stand-in handlers of the app's start (part "start"): version check, device registration,
// first install, server list, splash ad, popup banners, push/marketing agreement. They answer from
// the request and the stand-in's state; a test sets the state ("start.latestVersion",
// "start.updateForcibly", "start.maintenance", "start.splash", "start.popups") to play the server.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class StartHandlers {

    private StartHandlers() {
    }

    @SuppressWarnings("unchecked")
    static void register(StandIn s) {
        // version check: POST app_id, market, version, dtk, paramCode
        s.route("/app/version.do", r -> {
            String appId = r.param("app_id");
            if (appId == null || appId.isEmpty()) return StandIn.Response.json("{\"resultCode\":false}");
            String latest = (String) s.state.getOrDefault("start.latestVersion", r.param("version"));
            String force = (String) s.state.getOrDefault("start.updateForcibly", "false");
            String maintenance = (String) s.state.getOrDefault("start.maintenance", "");
            String site = s.baseUrl();
            return StandIn.Response.json("{\"resultCode\":true,\"latestVersion\":" + q(latest)
                    + ",\"latestVersionString\":" + q(latest) + ",\"updateForcibly\":" + q(force)
                    + ",\"updateTitle\":\"Update\",\"updateMessage\":" + q("Version " + latest + " is out (you have " + r.param("version") + ").")
                    + ",\"siteDomain\":" + q(site) + ",\"delCookieDomainList\":[" + q(site) + "]"
                    + ",\"barcodeSearchUrl\":" + q(site + "/barcode/itemSearch.do")
                    + (maintenance.isEmpty() ? "" : ",\"systemCheckList\":[" + maintenance + "]") + "}");
        });
        // device registration: POST dtk, cust_id, app_id, adPushYN, dvc_id; remembered by push token
        s.route("/app/device.do", r -> {
            Map<String, Map<String, String>> devices = devices(s);
            devices.put(r.param("dtk"), r.params);
            String custId = r.param("cust_id");
            boolean member = custId != null && !custId.isEmpty();
            return StandIn.Response.json("{\"cust_nm\":" + q(member ? "member " + custId : "")
                    + ",\"spoint_no\":" + q(member ? barcodeOf(custId) : "") + ",\"tmsSync\":\"Y\""
                    + ",\"adPushForceYn\":\"N\",\"emartVip\":\"N\",\"mollysVip\":\"N\",\"devices\":" + devices.size() + "}");
        });
        // first install: JSON {firstYn, deviceId}; first means this device id was never seen
        s.route("/app/firstInstall.do", r -> {
            String deviceId = field(r.body, "deviceId");
            boolean first = ((Map<String, Boolean>) s.state.computeIfAbsent("start.installs", k -> new ConcurrentHashMap<>()))
                    .putIfAbsent(deviceId, true) == null;
            return StandIn.Response.json("{\"resultCode\":true,\"firstYn\":" + q(first ? "Y" : "N") + "}");
        });
        // server list (developer screen): every environment points at this stand-in, one entry named
        // after it; "settings.noServers" in the state makes every list empty
        s.route("/app/servers.do", r -> {
            boolean none = Boolean.TRUE.equals(s.state.get("settings.noServers"));
            StringBuilder type = new StringBuilder("{");
            for (String env : new String[]{"prd", "dev", "stg"}) {
                String list = none ? "[]" : "[{\"host\":" + q(s.baseUrl()) + ",\"name\":" + q(env) + ",\"description\":\"127.0.0.1\"}]";
                type.append(type.length() > 1 ? "," : "").append(q(env)).append(':').append(list);
            }
            type.append('}');
            return StandIn.Response.json("{\"status\":200,\"data\":{\"eapp\":" + type + ",\"ssgpay\":" + type + ",\"spoint\":" + type
                    + ",\"tms\":" + type + ",\"calyx\":" + type + ",\"calyx-messaging\":" + type + "}}");
        });
        // splash ad: GET dtk; the ad the state holds (a JSON object), else none (status 204 body)
        s.route("/app/splash.do", r -> {
            String ad = (String) s.state.get("start.splash");
            return StandIn.Response.json(ad == null ? "{\"status\":204,\"message\":\"no ad\"}"
                    : "{\"status\":200,\"message\":\"ok\",\"data\":" + ad + "}");
        });
        s.route("/app/splashes.do", r -> {
            String ad = (String) s.state.get("start.splash");
            return StandIn.Response.json("{\"status\":200,\"data\":[" + (ad == null ? "" : ad) + "]}");
        });
        // images (splash ads, the exit popup): a PNG (a GIF for a name ending ".gif") in one colour made from the name
        s.routePrefix("/app/image/", r -> new StandIn.Response(200, r.path.endsWith(".gif") ? "image/gif" : "image/png", png(r.path)));
        // the exit popup (back key on the home page): its image and link
        s.route("/app/terminate.do", r -> StandIn.Response.json("{\"resultCode\":true,\"popupLinkYn\":\"Y\",\"popupImg\":" + q(s.baseUrl() + "/app/image/exit.png")
                + ",\"popupLinkUrl\":" + q(s.baseUrl() + "/event.do") + "}"));
        // popup banners: the list the state holds (JSON array of popups)
        s.route("/app/popups.do", r -> StandIn.Response.json(
                "{\"displayable\":true,\"data\":" + s.state.getOrDefault("start.popups", "[]") + "}"));
        // push / marketing agreement: POST dtk, pushYN, adPushYN; stored on the device
        s.route("/app/push.do", r -> {
            Map<String, String> device = devices(s).computeIfAbsent(r.param("dtk"), k -> new ConcurrentHashMap<>());
            device.put("pushYN", r.param("pushYN"));
            device.put("adPushYN", r.param("adPushYN"));
            return StandIn.Response.json("{\"resultCode\":true,\"pushYN\":" + q(r.param("pushYN"))
                    + ",\"adPushYN\":" + q(r.param("adPushYN")) + "}");
        });
        // the home page the web host serves
        s.route("/main.do", r -> StandIn.Response.html("<html><head><title>Home</title></head><body><h1>Home</h1></body></html>"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> devices(StandIn s) {
        return (Map<String, Map<String, String>>) s.state.computeIfAbsent("start.devices", k -> new ConcurrentHashMap<>());
    }

    /** An 8x8 PNG (GIF for a name ending ".gif") filled with a colour taken from the name. */
    private static byte[] png(String name) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, name.endsWith(".gif") ? "gif" : "png", out);
        return out.toByteArray();
    }

    /** A member's 13-digit barcode number, made from the customer id. */
    private static String barcodeOf(String custId) {
        return String.format("%013d", Math.abs((long) custId.hashCode()) % 10_000_000_000_000L);
    }

    private static String field(String json, String name) {
        int at = json.indexOf("\"" + name + "\"");
        if (at < 0) return "";
        int start = json.indexOf('"', json.indexOf(':', at) + 1) + 1;
        return json.substring(start, json.indexOf('"', start));
    }

    private static String q(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
