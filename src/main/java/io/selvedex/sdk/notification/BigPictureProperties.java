/*
 * Model for a big-picture notification style: it adds an image URL and a resource id to the shared
 * push fields and converts to and from a flat JSONObject. The same key names are used in both
 * directions. fromJSONObject builds a fresh instance and fills it through setFromJSONObject, and
 * toJSONObject writes the fields back, so values round-trip through JSON. Each setter returns
 * this, so calls can be chained.
 */
package io.selvedex.sdk.notification;

import io.selvedex.sdk.component.AbxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BigPictureProperties extends BasePushProperties {

    protected String bigPictureUrl = "";
    protected int resourceId = 0;

    /**
     * The argument must not be null, because setFromJSONObject reads every field straight from it.
     */
    public static BigPictureProperties fromJSONObject(JSONObject object) {
        BigPictureProperties properties = new BigPictureProperties();
        properties.setFromJSONObject(object);
        return properties;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public BigPictureProperties setBigContentTitle(String bigContentTitle) {
        this.bigContentTitle = bigContentTitle;
        return this;
    }

    public BigPictureProperties setBigPictureUrl(String bigPictureUrl) {
        this.bigPictureUrl = bigPictureUrl;
        return this;
    }

    public BigPictureProperties setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public BigPictureProperties setDeepLinkUri(String deepLinkUri) {
        this.deepLinkUri = deepLinkUri;
        return this;
    }

    public BigPictureProperties setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    /**
     * Missing keys fall back to 0 for the numbers and, through optString, to an empty string for
     * the text fields, so {"title":"Hi"} yields title "Hi" with every other field blank. Existing
     * values are overwritten, not merged.
     */
    public BigPictureProperties setFromJSONObject(JSONObject object) {
        setSecond(object.optLong("second", 0));
        setEventId(object.optInt("eventId", 0));
        setResourceId(object.optInt("resourceId", 0));
        setTitle(object.optString("title"));
        setContentText(object.optString("contentText"));
        setSummaryText(object.optString("summaryText"));
        setBigContentTitle(object.optString("bigContentTitle"));
        setBigPictureUrl(object.optString("bigPictureUrl"));
        setDeepLinkUri(object.optString("deepLinkUri"));
        return this;
    }

    public BigPictureProperties setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public BigPictureProperties setSecond(long second) {
        this.second = second;
        return this;
    }

    public BigPictureProperties setSummaryText(String summaryText) {
        this.summaryText = summaryText;
        return this;
    }

    public BigPictureProperties setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Writes each field under the key that setFromJSONObject reads. On a JSONException the error
     * is logged and the partly filled object is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("second", second)
                    .put("eventId", eventId)
                    .put("resourceId", resourceId)
                    .put("title", title)
                    .put("contentText", contentText)
                    .put("summaryText", summaryText)
                    .put("bigContentTitle", bigContentTitle)
                    .put("bigPictureUrl", bigPictureUrl)
                    .put("deepLinkUri", deepLinkUri);
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }
        return payload;
    }
}
