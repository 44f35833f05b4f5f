/*
 * Stateless static helpers: null-or-empty checks, UTC timestamp strings, time-ordered ids and the
 * type-prefix encoding of attribute values. getParseValueWithDataType encodes one value. The two
 * parseValueWithDataType overloads run it over every entry of a JSONObject or Map, drop entries
 * that encode to null, and leave the input untouched.
 */
package io.selvedex.sdk.utils;

import android.content.Context;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Helpers shared by the SDK: null checks, UTC timestamps in the database format, ids, and the
 * data-type prefixes the server reads on attribute values ("string:x", "long:42", "double:1.5",
 * "boolean:true").
 */
public final class CommonUtils {
    public enum FixType {
        PREFIX
    }

    private CommonUtils() {
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean notNull(Object o) {
        return o != null;
    }

    /**
     * Each isNullOrEmpty overload treats null the same as an empty container, so callers need no
     * separate null check; the JSON types are measured by length().
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNullOrEmpty(Map m) {
        return m == null || m.isEmpty();
    }

    public static boolean isNullOrEmpty(android.os.Bundle b) {
        return b == null || b.isEmpty();
    }

    public static boolean isNullOrEmpty(JSONObject o) {
        return o == null || o.length() == 0;
    }

    public static boolean isNullOrEmpty(org.json.JSONArray a) {
        return a == null || a.length() == 0;
    }

    /** The text "null" (as JSONObject.optString gives for a JSON null) becomes null. */
    public static String convertNullStringToNull(String s) {
        if (s == null || "null".equals(s)) {
            return null;
        }
        return s;
    }

    public static String getCurrentUTCInDBFormat() {
        return getCurrentUTCInDBFormat(System.currentTimeMillis());
    }

    public static String getCurrentUTCInDBFormat(long millis) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state and is not
        // safe to share across threads; Locale.US keeps the digits ASCII, and the UTC zone makes
        // millis 0 give "1970-01-01 00:00:00.000".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A random UUID whose first 8 hex digits are the time in seconds, so ids sort by time. */
    public static String randomUUIDWithCurrentTime(long millis) {
        String random = UUID.randomUUID().toString();
        // Seconds are masked to 32 bits so they always fit eight hex digits, and millis 1000 gives
        // "00000001". Only the UUID's first eight characters are replaced, so the result keeps the
        // 36-character UUID shape.
        String time = String.format(Locale.US, "%08x", (millis / 1000L) & 0xffffffffL);
        return time + random.substring(8);
    }

    public static Object getParseValueWithDataType(Object value, FixType fixType) {
        // A null or JSON-null value encodes to null, which both parseValueWithDataType overloads
        // take as the sign to drop the key.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Boolean) {
            return "boolean:" + value;
        }
        // Every integral boxed type shares the "long:" prefix, so 42 as an Integer or a Long both
        // become "long:42"; other Number types such as BigDecimal fall through to "string:".
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return "long:" + value;
        }
        if (value instanceof Float || value instanceof Double) {
            return "double:" + value;
        }
        if (value instanceof JSONObject || value instanceof org.json.JSONArray) {
            return value;
        }
        String text = String.valueOf(value);
        // Text that already carries one of the four prefixes is returned as is, so encoding twice
        // does not give "string:long:5"; plain "abc" becomes "string:abc".
        if (text.startsWith("string:") || text.startsWith("long:") || text.startsWith("double:") || text.startsWith("boolean:")) {
            return text;
        }
        return "string:" + text;
    }

    public static JSONObject parseValueWithDataType(JSONObject json, FixType fixType) {
        JSONObject result = new JSONObject();
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys are read in the order keys() yields them, and a key whose value encodes to null
            // is left out of the result.
            Object value = getParseValueWithDataType(json.opt(key), fixType);
            if (value != null) {
                try {
                    result.put(key, value);
                } catch (Exception e) {
                    // a key JSON refuses is left out
                }
            }
        }
        return result;
    }

    public static Map parseValueWithDataType(Map map, FixType fixType) {
        // A LinkedHashMap keeps the input map's iteration order. Keys are turned to text with
        // String.valueOf, so a null key becomes "null", and two keys with the same text keep the
        // later value.
        Map<String, Object> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            Object value = getParseValueWithDataType(e.getValue(), fixType);
            if (value != null) {
                result.put(String.valueOf(e.getKey()), value);
            }
        }
        return result;
    }

    public static Map getMapFromJSONObject(JSONObject json) {
        // Values are copied as opt gives them: nested JSON stays a JSONObject or JSONArray, JSON
        // null stays JSONObject.NULL, and the HashMap drops the key order.
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /** Keeps the first maxKeys keys of json. */
    public static JSONObject truncate(JSONObject json, int maxKeys) {
        JSONObject result = new JSONObject();
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        int count = 0;
        // count grows only after a put succeeds, so a refused key does not use up a slot. With
        // maxKeys 2 and keys a, b, c the result holds a and b; a maxKeys of zero or less gives an
        // empty object.
        while (keys.hasNext() && count < maxKeys) {
            String key = keys.next();
            try {
                result.put(key, json.opt(key));
            } catch (Exception e) {
                continue;
            }
            count++;
        }
        return result;
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static Bundle convertToBundle(Map<String, String> data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        return bundle;
    }

    public static void cancelTimerTask(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
