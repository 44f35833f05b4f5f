// Server stand-in handlers of the pay part (part "pay"): PG type get/set, pay token, pay options,
// pay barcode, pay exit banners, and the pay pages, whose links carry the results back to the app
// (emart-today://payment/...). They replace the pay host and the pay endpoints of the API host.
// Members are known by the cookie/customer id the request carries; the state a test may set:
// "pay.pgType" (member's PG type, default NONE), "pay.cardRegistered" (false: 404, no card),
// "pay.card" (the registered card: its number and name, which the barcode shows masked),
// "pay.loggedIn" (false: 401), "pay.tokenError" (a PG error code such as "4801"). A pay token
// request's FIDO token (preFidoToken) must be one the FIDO stand-in issued and not yet spent.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import javax.imageio.ImageIO;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PayHandlers {

    private PayHandlers() {
    }

    static void register(StandIn s) {
        s.state.put("pay.card", new String[]{"9410123456780001", "Stand-in card"});
        // PG type: GET reads the member's choice, POST {"pgType":...} stores it
        s.route("/pay/pgType.do", r -> {
            if (!loggedIn(s)) return result(401, "login required", null);
            if ("POST".equals(r.method)) {
                String pgType = field(r.body, "pgType");
                if (!"SSGPAY".equals(pgType) && !"SMILEPAY".equals(pgType)) return result(400, "unknown pgType " + pgType, null);
                s.state.put("pay.pgType", pgType);
                return result(200, "saved", null);
            }
            return result(200, "ok", "{\"pgType\":" + q((String) s.state.getOrDefault("pay.pgType", "NONE")) + "}");
        });
        // pay token: GET /pay/{PG}/method (card management) and /pay/{PG}/token (payment);
        // SmilePay POSTs {deviceInfo, preReqId, preFidoToken[, widgetYN]}; a member with no PG type
        // chosen yet (NONE) gets a request too, and the app then asks for the PG type
        for (String pg : new String[]{"SSGPAY", "SMILEPAY", "NONE"}) {
            s.route("/pay/" + pg + "/method", r -> token(s, r, pg, "card"));
            s.route("/pay/" + pg + "/token", r -> token(s, r, pg, "payment"));
        }
        // pay options: POST {reqId, custId, use*YN, mallType}; the request must name an issued request
        s.route("/pay/options", r -> {
            String reqId = field(r.body, "reqId");
            if (reqId == null || !requests(s).containsKey(reqId)) return result(400, "unknown reqId", null);
            requests(s).get(reqId).put("options", r.body);
            return result(200, "ok", null);
        });
        // pay barcode: GET reqId, mallType; a barcode made from the request id, good once per request
        s.route("/pay/barcode", r -> {
            String reqId = r.param("reqId");
            Map<String, String> request = reqId == null ? null : requests(s).get(reqId);
            if (request == null) return result(403, "unknown reqId", null);
            if (request.containsKey("barcode")) return result(409, "barcode already issued", null);
            String barcode = String.valueOf(Math.abs((long) reqId.hashCode()) % 1_000_000_000L + 9_100_000_000_000L);
            request.put("barcode", barcode);
            String mallType = r.param("mallType");
            String[] card = (String[]) s.state.get("pay.card");
            String cardNo = card[0].substring(0, 4) + "-****-****-" + card[0].substring(card[0].length() - 4);
            return result(200, "ok", "{\"pg\":" + q(request.get("pg")) + ",\"barcodeNo\":" + q(barcode)
                    + ",\"cardNo\":" + q(cardNo) + ",\"cardName\":" + q(card[1]) + ",\"useEmoney\":\"N\""
                    + ",\"useCoupon\":\"N\",\"useSpoint\":\"N\",\"reqId\":" + q(reqId) + ",\"mallType\":" + q(mallType)
                    + ",\"timestamp\":" + q(String.valueOf(System.currentTimeMillis()))
                    // at the traders mall (T) the member's traders membership comes with the barcode
                    + ("T".equals(mallType) ? ",\"tradersInfo\":{\"signup\":true,\"grade\":\"PREMIUM\",\"business\":false"
                    + ",\"cash\":{\"available\":\"Y\",\"point\":1200}}" : "") + "}");
        });
        // exit banners: GET mallType (A: all); one banner per mall type asked
        s.route("/pay/exitBanners.do", r -> {
            String mallType = r.param("mallType");
            if (mallType == null) return result(400, "mallType required", null);
            return result(200, "ok", "{\"popupCloseInfo\":{\"type\":\"DAY\",\"closingPeriod\":\"1\"},\"popupInfo\":[{\"id\":\"exit-"
                    + mallType + "\",\"title\":\"Thank you\",\"bannerImageUrl\":" + q(s.baseUrl() + "/pay/banner.png")
                    + ",\"linkYN\":\"N\",\"mallType\":" + q(mallType) + ",\"displayYN\":\"Y\"}]}");
        });
        // the exit banners' image: a small PNG, its colour made from the path
        s.route("/pay/banner.png", r -> {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, r.path.hashCode());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new StandIn.Response(200, "image/png", out.toByteArray());
        });
        // the pay pages: each link carries one result the page can report
        s.route("/pay/web/page", r -> {
            String reqId = r.param("reqId");
            Map<String, String> request = reqId == null ? null : requests(s).get(reqId);
            if (request == null) return StandIn.Response.html("<html><body><a id=\"error\" href=\""
                    + s.baseUrl() + "/pay/web/error.html?code=403\">error</a></body></html>");
            String pg = request.get("pg");
            return StandIn.Response.html("<html><head><title>Pay " + pg + "</title></head><body>"
                    + "<a id=\"join\" href=\"emart-today://payment/" + pg + "/member/join?rst=200\">join</a>"
                    + "<a id=\"joinFail\" href=\"emart-today://payment/" + pg + "/member/join?rst=500&amp;msg=join%20refused\">join fail</a>"
                    + "<a id=\"barcode\" href=\"emart-today://payment/barcode?param=" + reqId + "\">barcode</a>"
                    + "<a id=\"paid\" href=\"emart-today://payment/result/barcode?rst=200&amp;jornalGbn=E\">paid</a>"
                    + "<a id=\"cancelled\" href=\"emart-today://payment/result/barcode?rst=410\">cancelled</a>"
                    + "<a id=\"error\" href=\"" + s.baseUrl() + "/pay/web/error.html?reqId=" + reqId + "\">error</a>"
                    + "<button onclick=\"emartpay.openSsgPay()\">open</button>"
                    + "<button onclick=\"emartpay.ssgPayGoBack('Y')\">back</button>"
                    + "</body></html>");
        });
        s.route("/pay/web/error.html", r -> StandIn.Response.html("<html><head><title>Pay error</title></head><body>"
                + "<p>The payment could not be processed.</p></body></html>"));
    }

    private static StandIn.Response token(StandIn s, StandIn.Request r, String pg, String page) {
        if (!loggedIn(s)) return result(401, "login required", "{}");
        if (!(Boolean) s.state.getOrDefault("pay.cardRegistered", true)) return result(404, "no card", "{}");
        String preReqId = "POST".equals(r.method) ? field(r.body, "preReqId") : r.param("preReqId");
        String fidoToken = "POST".equals(r.method) ? field(r.body, "preFidoToken") : r.param("preFidoToken");
        if ("SMILEPAY".equals(pg) && "POST".equals(r.method) && field(r.body, "uuid") == null) return result(400, "deviceInfo required", null);
        String reqId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> request = new ConcurrentHashMap<>();
        request.put("pg", pg);
        request.put("page", page);
        if (preReqId != null && !preReqId.isEmpty()) request.put("preReqId", preReqId);
        requests(s).put(reqId, request);
        String error = (String) s.state.get("pay.tokenError");
        String code = error == null ? "0000" : error;
        return result(200, "ok", "{\"fidoInfo\":" + fidoInfo(fidoToken) + ",\"requestInfo\":{\"resultCode\":" + q(code)
                + ",\"resultMsg\":" + q(error == null ? "ok" : "PG error " + error) + ",\"reqId\":" + q(reqId)
                + ",\"userNo\":\"U1\",\"ssgToken\":" + q(UUID.randomUUID().toString()) + ",\"mchMid\":\"standin\",\"svcType\":" + q(page)
                + ",\"requestUrl\":" + q(s.baseUrl() + "/pay/web/page?reqId=" + reqId) + "}}");
    }

    /** The FIDO check of a pay token request: none asked, or the token spent now (2202 unknown, 2201 spent before). */
    private static String fidoInfo(String token) {
        if (token == null || token.isEmpty()) return "{\"resultCode\":\"0000\",\"fidoAuthYn\":\"N\"}";
        Boolean spent = FidoHandlers.tokens.replace(token, Boolean.TRUE);
        if (spent == null) return "{\"resultCode\":\"2202\",\"resultMsg\":\"unknown FIDO token\",\"fidoAuthYn\":\"N\"}";
        if (spent) return "{\"resultCode\":\"2201\",\"resultMsg\":\"FIDO token already used\",\"fidoAuthYn\":\"N\"}";
        return "{\"resultCode\":\"0000\",\"fidoAuthYn\":\"Y\",\"fidoToken\":" + q(token) + "}";
    }

    private static boolean loggedIn(StandIn s) {
        return (Boolean) s.state.getOrDefault("pay.loggedIn", true);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> requests(StandIn s) {
        return (Map<String, Map<String, String>>) s.state.computeIfAbsent("pay.requests", k -> new ConcurrentHashMap<>());
    }

    private static StandIn.Response result(int code, String msg, String data) {
        return StandIn.Response.json("{\"resultCode\":" + code + ",\"resultMsg\":" + q(msg)
                + (data == null ? "" : ",\"data\":" + data) + "}");
    }

    /** A string field of a flat JSON body (first occurrence, nested objects included). */
    private static String field(String json, String name) {
        int at = json == null ? -1 : json.indexOf("\"" + name + "\"");
        if (at < 0) return null;
        int colon = json.indexOf(':', at);
        int start = json.indexOf('"', colon);
        if (start < 0 || json.substring(colon + 1, start).trim().length() > 0) return null;
        return json.substring(start + 1, json.indexOf('"', start + 1));
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
