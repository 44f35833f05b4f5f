/*
 * A JSONObject that skips NaN and infinite numbers instead of storing them. Any exception from the
 * base put is rethrown without being declared.
 */
package co.ab180.airbridge.core.common.parser.json;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONObjectEx extends JSONObject {

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        // A skipped value leaves the name untouched, so an earlier value stored under that name is
        // kept rather than replaced.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return this;
        }
        return super.put(name, value);
    }

    @Override
    public JSONObject put(String name, Object value) {
        try {
            // A Float is tested in float precision; any other Number is tested through
            // doubleValue.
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
            return super.put(name, value);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
