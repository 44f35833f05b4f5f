/*
 * Base for hand-written converters between a type and a JSONObject. Each subclass implements both
 * directions and can look up per-field JSON names stored in parseInfo.
 */
package co.ab180.airbridge.core.common.parser.define;

import co.ab180.airbridge.core.common.parser.json.JSONObjectEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Rule<T> {
    private Map<String, String> parseInfo;

    /**
     * Returns the name mapped to key, or an empty string when no info was set or the key is
     * absent.
     */
    protected final String lookupInfo(String key) {
        Map<String, String> map = this.parseInfo;
        String str = "";
        if (map != null) {
            String value = map.get(key);
            if (value != null) {
                str = value;
            }
        }
        return str;
    }

    public final void setClassParseInfo$airbridge_release(Map<String, String> info) {
        this.parseInfo = info;
    }

    protected final JSONObject createJsonObject() {
        return new JSONObjectEx();
    }

    public abstract T fromJson(JSONObject jSONObject) throws IllegalAccessException, JSONException;

    public abstract JSONObject toJson(T t);
}
