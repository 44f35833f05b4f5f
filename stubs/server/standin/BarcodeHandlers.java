// Server stand-in handlers of the barcode part (part "barcode"): the member's barcode flags (e-money,
// mom-kids), e-money by QR, saving points, item search by barcode, gift icons, delivery scan and item
// lookup, add to cart, scan history and its delete, the wine pickup check. They answer from the request
// and a small shop catalogue in the stand-in's state ("barcode.items": barcode -> {sku, name, price,
// delivery, wine}); a test changes the state ("barcode.members", "barcode.gifticons", "barcode.history")
// to play the server; "barcode.searchDown" makes the item search answer 500.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BarcodeHandlers {

    private BarcodeHandlers() {
    }

    /** One item of the shop's catalogue. */
    static final class Item {
        final String sku;
        final String name;
        final int price;
        final boolean delivery;
        final boolean wine;

        Item(String sku, String name, int price, boolean delivery, boolean wine) {
            this.sku = sku;
            this.name = name;
            this.price = price;
            this.delivery = delivery;
            this.wine = wine;
        }
    }

    static void register(StandIn s) {
        Map<String, Item> items = items(s);
        items.putIfAbsent("8801234567893", new Item("1000001", "Milk 1L", 2980, true, false));
        items.putIfAbsent("8809876543210", new Item("1000002", "Red wine 750ml", 15900, false, true));
        items.putIfAbsent("8809876543213", new Item("1000004", "White wine 750ml", 12900, false, true));
        items.putIfAbsent("4006381333931", new Item("1000003", "Pencil", 1200, false, false));

        // member's barcode flags: POST, the member from the session cookie CUST_ID
        s.route("/barcode/emoney.do", r -> {
            String custId = cookie(r, "CUST_ID");
            Map<String, String> members = map(s, "barcode.members");
            String flags = custId == null ? "" : members.getOrDefault(custId, "");
            return StandIn.Response.json("{\"isMomKids\":" + q(String.valueOf(flags.contains("momkids")))
                    + ",\"isEmoney\":" + q(String.valueOf(flags.contains("emoney"))) + "}");
        });
        // e-money by QR: GET mst_sral_no, a terminal serial of 10 digits
        s.route("/barcode/emoneyQr.do", r -> {
            String serial = r.param("mst_sral_no");
            boolean valid = serial != null && serial.matches("\\d{10}");
            return StandIn.Response.json("{\"status\":" + q(valid ? "200" : "400")
                    + ",\"msg\":" + q(valid ? "terminal " + serial : "unknown terminal " + serial) + "}");
        });
        // saving points: GET qbcode; each receipt code saves once, 1 point a digit sum
        s.route("/barcode/savePoint.do", r -> {
            String code = r.param("qbcode");
            if (code == null || code.isEmpty()) return StandIn.Response.json("{\"resultCode\":\"99\",\"resultMsg\":\"no code\"}");
            boolean first = map(s, "barcode.saved").putIfAbsent(code, "Y") == null;
            int points = 0;
            for (char c : code.toCharArray()) if (Character.isDigit(c)) points += c - '0';
            return StandIn.Response.json(first ? "{\"resultCode\":\"00\",\"resultMsg\":" + q(points + " points saved") + "}"
                    : "{\"resultCode\":\"01\",\"resultMsg\":" + q("points for " + code + " were saved already") + "}");
        });
        // item URL by barcode (the version check's barcodeSearchUrl): JSON {common, params{barcode, type}}
        s.route("/barcode/itemSearch.do", r -> {
            if (s.state.containsKey("barcode.searchDown")) return StandIn.Response.status(500);
            String barcode = field(r.body, "barcode");
            Item item = items.get(barcode);
            if (item == null) return StandIn.Response.json("{\"res_code\":\"01\",\"res_message\":\"no item\",\"data\":{}}");
            return StandIn.Response.json("{\"res_code\":\"00\",\"res_message\":\"ok\",\"data\":{\"item_url\":"
                    + q(s.baseUrl() + "/item/view.do?sku=" + item.sku) + "}}");
        });
        // gift icon: POST skuCode (the scanned code), job_code
        s.route("/barcode/gifticon.do", r -> {
            String code = r.param("skuCode");
            String redirect = map(s, "barcode.gifticons").get(code == null ? "" : code);
            if (redirect == null) return StandIn.Response.json("{\"result_code\":\"01\",\"result_msg\":" + q("gift icon " + code + " is not valid") + "}");
            return StandIn.Response.json("{\"result_code\":\"00\",\"result_msg\":\"ok\",\"redirect_url\":"
                    + q(s.baseUrl() + redirect + "?job_code=" + r.param("job_code")) + "}");
        });
        // delivery scan: POST scan_no, store_code
        s.route("/barcode/deliveryScan.do", r -> {
            Item item = items.get(r.param("scan_no"));
            if (item == null) return StandIn.Response.json("{\"result_code\":\"01\",\"result_msg\":" + q("no item " + r.param("scan_no")) + "}");
            return StandIn.Response.json("{\"result_code\":\"00\",\"result_msg\":\"ok\",\"httpUrl\":"
                    + q(s.baseUrl() + "/item/view.do?sku=" + item.sku + "&store_code=" + r.param("store_code")) + "}");
        });
        // delivery item lookup (web host): GET scan_no, store_code, area_code, job_code
        s.route("/item/itemInfo.do", r -> {
            Item item = items.get(r.param("scan_no"));
            if (item == null) return StandIn.Response.json("{\"result_code\":\"01\",\"result_msg\":" + q("no item " + r.param("scan_no")) + "}");
            return StandIn.Response.json("{\"result_code\":\"00\",\"result_msg\":\"ok\",\"store_code\":" + q(r.param("store_code"))
                    + ",\"skuCode\":" + q(item.sku) + ",\"skuNm\":" + q(item.name) + ",\"price\":" + q(String.valueOf(item.price))
                    + ",\"orderPrdQty\":\"1\",\"itemCate\":\"emart\",\"dvl_Yn\":" + q(item.delivery ? "Y" : "N")
                    + ",\"ISP_Yn\":\"N\",\"cnt\":\"1\"}");
        });
        // add to cart (web host): GET store_code, skuCode, orderPrdQty ...; kept in the stand-in's cart
        s.route("/cart/add.do", r -> {
            boolean known = false;
            for (Item item : items.values()) known |= item.sku.equals(r.param("skuCode"));
            if (!known) return StandIn.Response.json("{\"result_code\":\"01\",\"result_msg\":\"no item\"}");
            List<String> cart = list(s, "barcode.cart");
            cart.add(r.param("skuCode") + "x" + r.param("orderPrdQty"));
            return StandIn.Response.json("{\"result_code\":\"00\",\"result_msg\":\"ok\",\"count\":" + cart.size() + "}");
        });
        // scan history: GET regs_mtr_id; the items the member scanned (state "barcode.history": seq -> barcode)
        s.route("/barcode/scanHistory.do", r -> {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> e : map(s, "barcode.history").entrySet()) {
                Item item = items.get(e.getValue());
                if (item == null) continue;
                if (list.length() > 0) list.append(',');
                list.append("{\"seq\":").append(e.getKey()).append(",\"itemNm\":").append(q(item.name))
                        .append(",\"displayPrc\":").append(q(String.valueOf(item.price))).append(",\"skuCode\":").append(q(item.sku)).append('}');
            }
            return StandIn.Response.json("{\"res_code\":\"00\",\"res_message\":" + q("history of " + r.param("regs_mtr_id")) + ",\"itemList\":[" + list + "]}");
        });
        // scan history delete: POST seq (comma-separated)
        s.route("/barcode/scanHistoryDelete.do", r -> {
            Map<String, String> history = map(s, "barcode.history");
            int removed = 0;
            for (String seq : (r.param("seq") == null ? "" : r.param("seq")).split(",")) if (history.remove(seq.trim()) != null) removed++;
            return StandIn.Response.json("{\"res_code\":" + q(removed > 0 ? "00" : "01") + ",\"res_message\":" + q(removed + " deleted") + "}");
        });
        // wine pickup check: GET /barcode/wine/{sku}, sku the scanned barcode padded to 13
        s.routePrefix("/barcode/wine/", r -> {
            String barcode = r.path.substring("/barcode/wine/".length());
            Item item = items.get(barcode);
            if (item == null) return StandIn.Response.json("{\"status\":404,\"message\":\"no item\"}");
            if (!item.wine) return StandIn.Response.json("{\"status\":400,\"message\":" + q(item.name + " is not a wine for pickup") + "}");
            return StandIn.Response.json("{\"status\":200,\"message\":\"ok\",\"data\":{\"skuCode\":" + q(item.sku) + ",\"storeType\":\"emart\"}}");
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Item> items(StandIn s) {
        return (Map<String, Item>) s.state.computeIfAbsent("barcode.items", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(StandIn s, String key) {
        return (Map<String, String>) s.state.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(StandIn s, String key) {
        return (List<String>) s.state.computeIfAbsent(key, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** A cookie of the request (the app sends its cookies in a "Cookie" request header). */
    private static String cookie(StandIn.Request r, String name) {
        for (String header : new String[] {"Set-Cookie", "Cookie"}) {
            String value = r.header(header);
            if (value == null) continue;
            for (String part : value.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        }
        return null;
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
