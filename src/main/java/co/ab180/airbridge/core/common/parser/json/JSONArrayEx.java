/*
 * A JSONArray that skips NaN and infinite numbers instead of adding them, since JSON has no form
 * for those values.
 */
package co.ab180.airbridge.core.common.parser.json;

import org.json.JSONArray;
import org.json.JSONException;

public final class JSONArrayEx extends JSONArray {

    @Override
    public JSONArray put(double value) throws JSONException {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return this;
        }
        return super.put(value);
    }

    @Override
    public JSONArray put(Object value) {
        if (value instanceof Float) {
            float f = ((Number) value).floatValue();
            if (Float.isInfinite(f) || Float.isNaN(f)) {
                return this;
            }
        } else if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                return this;
            }
        }
        return super.put(value);
    }
}
