/*
 * Stand-in for the analytics collector the SDK in io/selvedex/sdk posts to (bulk events, the
 * deferred deep link, the SDK config file and the in-app campaign server). It replaces the
 * vendor's event servers; it checks each request's app key and secret key, keeps the events it
 * received, answers the deferred deep link from the install referrer the device reported
 * ("deeplink=<url-encoded link>"), and hands out the in-app campaigns its campaign list holds
 * ("unchanged" when the device already has them, by checksum).
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsHandlers {
    /** One answer: HTTP status and JSON body. */
    public static final class Answer {
        public final int status;
        public final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Every event received, in order (the collector's store). */
    public final List<JSONObject> events = new ArrayList<>();
    /** While above zero, bulk uploads are answered 503 (the collector down), one per request. */
    public int failNextUploads;
    /** The SDK config's in-app message switch (1 on, 0 off). */
    public int inAppMessageActive = 1;
    /** The in-app campaigns on offer (the campaign manager's store). */
    public final JSONArray campaigns = new JSONArray();

    public synchronized Answer handle(String path, Map<String, String> headers, String body) {
        if (path.startsWith("/sdk.config/") && path.endsWith("/config.json")) {
            return new Answer(200, "{\"in_app_message_active\":" + inAppMessageActive + "}");
        }
        String secret = headers.get("secret_key");
        if (secret == null || secret.length() != 22) {
            return new Answer(401, "{\"result\":-1,\"message\":\"invalid secret key\"}");
        }
        try {
            JSONObject request = new JSONObject(body);
            if (path.equals("/api/v7/inappmessage/campaigns/get")) {
                return campaigns(request);
            }
            String appKey = path.substring(path.lastIndexOf('/') + 1);
            JSONObject common = request.optJSONObject("common");
            if (common == null || !appKey.equals(common.optString("appkey"))) {
                return new Answer(404, "{\"result\":-1,\"message\":\"unknown app key\"}");
            }
            JSONArray evts = request.optJSONArray("evts");
            if (path.startsWith("/api/v6/event/bulk/")) {
                if (failNextUploads > 0) {
                    failNextUploads--;
                    return new Answer(503, "{\"result\":-1}");
                }
                for (int i = 0; evts != null && i < evts.length(); i++) {
                    events.add(evts.getJSONObject(i));
                }
                return new Answer(200, "{\"result\":1,\"count\":" + (evts == null ? 0 : evts.length()) + "}");
            }
            if (path.startsWith("/api/v6/deferred-deeplink2/")) {
                JSONObject device = common.optJSONObject("device_info");
                String referrer = device == null ? "" : device.optString("referrer");
                for (String part : referrer.split("&")) {
                    if (part.startsWith("deeplink=")) {
                        String link = URLDecoder.decode(part.substring(9), StandardCharsets.UTF_8);
                        return new Answer(200, new JSONObject().put("result", 1).put("deeplink", link).toString());
                    }
                }
                return new Answer(200, "{\"result\":0}");
            }
        } catch (JSONException e) {
            return new Answer(400, "{\"result\":-1,\"message\":\"bad json\"}");
        }
        return new Answer(404, "{\"result\":-1,\"message\":\"no such path\"}");
    }

    private Answer campaigns(JSONObject request) throws JSONException {
        JSONObject common = request.optJSONObject("common");
        if (common == null || common.optString("appkey").length() != 22) {
            return new Answer(404, "{\"result\":-1,\"message\":\"unknown app key\"}");
        }
        String checksum = campaigns.length() == 0 ? "__no_active_campaign__"
                : Integer.toHexString(campaigns.toString().hashCode());
        JSONObject data = new JSONObject().put("checksum", checksum).put("minutes_to_expiry", 60)
                .put("common_js_url", "");
        if (checksum.equals(request.optString("checksum"))) {
            data.put("status", "unchanged");
        } else {
            data.put("status", "changed").put("in_app_messages", campaigns);
        }
        return new Answer(200, new JSONObject().put("data", data).toString());
    }
}
