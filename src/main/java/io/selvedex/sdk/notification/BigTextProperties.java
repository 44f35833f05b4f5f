/*
 * Model for a big-text notification style: it adds a long body text to the shared push fields and
 * converts to and from a flat JSONObject. fromJSONObject creates an instance and fills it through
 * setFromJSONObject, and toJSONObject writes the same keys back, so values round-trip. Setters
 * return this for chaining.
 */
package io.selvedex.sdk.notification;

import io.selvedex.sdk.component.AbxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BigTextProperties extends BasePushProperties {

    protected String bigText = "";

    /**
     * The argument must not be null, since every field is read from it.
     */
    public static BigTextProperties fromJSONObject(JSONObject object) {
        BigTextProperties properties = new BigTextProperties();
        properties.setFromJSONObject(object);
        return properties;
    }

    public String getBigText() {
        return bigText;
    }

    public BigTextProperties setBigContentTitle(String bigContentTitle) {
        this.bigContentTitle = bigContentTitle;
        return this;
    }

    public BigTextProperties setBigText(String bigText) {
        this.bigText = bigText;
        return this;
    }

    public BigTextProperties setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public BigTextProperties setDeepLinkUri(String deepLinkUri) {
        this.deepLinkUri = deepLinkUri;
        return this;
    }

    public BigTextProperties setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    /**
     * Absent keys become 0 or an empty string, so reading {} resets every field to its default.
     * There is no resourceId key here, unlike the big-picture model.
     */
    public BigTextProperties setFromJSONObject(JSONObject object) {
        setSecond(object.optLong("second", 0));
        setEventId(object.optInt("eventId", 0));
        setTitle(object.optString("title"));
        setContentText(object.optString("contentText"));
        setSummaryText(object.optString("summaryText"));
        setBigContentTitle(object.optString("bigContentTitle"));
        setBigText(object.optString("bigText"));
        setDeepLinkUri(object.optString("deepLinkUri"));
        return this;
    }

    public BigTextProperties setSecond(long second) {
        this.second = second;
        return this;
    }

    public BigTextProperties setSummaryText(String summaryText) {
        this.summaryText = summaryText;
        return this;
    }

    public BigTextProperties setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Key names match setFromJSONObject. On a JSONException the error is logged and whatever was
     * already put is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("second", second)
                    .put("eventId", eventId)
                    .put("title", title)
                    .put("contentText", contentText)
                    .put("summaryText", summaryText)
                    .put("bigContentTitle", bigContentTitle)
                    .put("bigText", bigText)
                    .put("deepLinkUri", deepLinkUri);

        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        return payload;
    }
}
