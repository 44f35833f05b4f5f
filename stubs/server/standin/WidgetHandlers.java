// Server stand-in handlers of the home-screen widgets and the download workers (part "widgets"):
// the widget data (/app/widget.do), the widget impressions (/app/widgetImpression.do), the tracking
// action (/app/action.do), and the files the workers download (/files/ringtone/*, /files/splash/*).
// They answer from the request and the stand-in's state; a test sets the state to play the server:
// "widgets.favorites" (JSON array of favourite stores), "widgets.points" (a member's points),
// "widgets.down" (any value: the widget API answers 500), "widgets.failFiles" (how many of the next
// file requests answer 503).
package standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class WidgetHandlers {

    /** The files this server holds for the workers. */
    static final String[] FILES = {"/files/ringtone/ringtone.mp3", "/files/splash/header.png",
            "/files/splash/content.png", "/files/splash/footer.png"};

    private WidgetHandlers() {
    }

    static void register(StandIn s) {
        // widget data: POST app_id, market, cust_id, dtk, widget_type; a member's barcode, points,
        // e-money and favourite stores; no member: a one-key answer
        s.route("/app/widget.do", r -> {
            if (s.state.containsKey("widgets.down")) return StandIn.Response.status(500);
            log(s, "widgets.requests").add(r.param("widget_type"));
            String custId = r.param("cust_id");
            if (r.param("app_id") == null || custId == null || custId.isEmpty())
                return StandIn.Response.json("{\"resultCode\":false}");
            String points = String.valueOf(s.state.getOrDefault("widgets.points", ""));
            return StandIn.Response.json("{\"personal\":{\"custNm\":" + q("member " + custId)
                    + ",\"sSpoint\":" + q(points) + ",\"barcodeNo\":" + q(barcodeOf(custId))
                    + ",\"isMomKids\":\"N\",\"isEmoney\":\"true\",\"emoney\":\"0\"}"
                    + ",\"common\":{},\"shoppingMemo\":\"\",\"latestVersion\":\"5.2.4\""
                    + ",\"favorite\":" + s.state.getOrDefault("widgets.favorites", "[]") + "}");
        });
        // widget impression: POST app_id, dtk, widget_type; kept in order
        s.route("/app/widgetImpression.do", r -> {
            log(s, "widgets.impressions").add(r.param("widget_type"));
            return StandIn.Response.json("{\"resultCode\":true}");
        });
        // tracking action: GET act, trcknCode; kept in order
        s.route("/app/action.do", r -> {
            log(s, "widgets.actions").add(r.param("act"));
            return StandIn.Response.json("{\"resultCode\":true}");
        });
        for (String path : FILES) {
            s.route(path, r -> {
                AtomicInteger fail = (AtomicInteger) s.state.computeIfAbsent("widgets.failFiles", k -> new AtomicInteger());
                if (fail.getAndUpdate(n -> Math.max(0, n - 1)) > 0) return StandIn.Response.status(503);
                return path.endsWith(".png") ? new StandIn.Response(200, "image/png", png(path))
                        : new StandIn.Response(200, "audio/mpeg", ("ID3 " + path).getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    /** Names kept in the order the app sent them (widget types, tracking actions). */
    @SuppressWarnings("unchecked")
    static List<String> log(StandIn s, String key) {
        return (List<String>) s.state.computeIfAbsent(key, k -> new CopyOnWriteArrayList<String>());
    }

    /** A small PNG, its colour made from the path. */
    private static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode()).getRGB();
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A member's 13-digit barcode number, made from the customer id. */
    private static String barcodeOf(String custId) {
        return String.format("%013d", Math.abs((long) custId.hashCode()) % 10_000_000_000_000L);
    }

    private static String q(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
