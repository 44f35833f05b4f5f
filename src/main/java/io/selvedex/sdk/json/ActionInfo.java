package io.selvedex.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose put does not throw: a key the JSON rules refuse (a null key, a NaN number)
 * is left out.
 */
public class ActionInfo extends JSONObject {
    public ActionInfo() {
        super();
    }

    public ActionInfo(String json) throws JSONException {
        super(json);
    }

    @Override
    public ActionInfo put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            // left out
        }
        return this;
    }
}
