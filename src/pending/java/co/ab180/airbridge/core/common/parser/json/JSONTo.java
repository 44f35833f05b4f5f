/*
 * Converts between Java values and org.json types. convertTo builds JSON from a value, handing
 * lists, maps and pairs to extension functions and any other object to Parser. The toArray and
 * toMap pair walks JSON back into nested Lists and LinkedHashMaps and drops null values; the
 * nullable pair does the same walk but keeps them.
 */
package co.ab180.airbridge.core.common.parser.json;

import co.ab180.airbridge.core.common.extension.JSONArrayExtensionKt;
import co.ab180.airbridge.core.common.extension.JSONObjectExtensionKt;
import co.ab180.airbridge.core.common.extension.ListExtensionKt;
import co.ab180.airbridge.core.common.extension.MapExtensionKt;
import co.ab180.airbridge.core.common.extension.PairExtensionKt;
import co.ab180.airbridge.core.common.parser.Parser;

import kotlin.Pair;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JSONTo {

    public static final JSONTo INSTANCE = new JSONTo();

    private JSONTo() {}

    /**
     * Checks run in order, so the first check returns a String unchanged before the CharSequence
     * test. A primitive array such as int[] is not an Object[] and falls through to Parser, as
     * does null, which matches no check.
     */
    public final Object convertTo(Object obj) {
        if (ConversionUtils.INSTANCE.isExcludedFromConversion(obj)) {
            return obj;
        }
        if (ConversionUtils.INSTANCE.shouldConvertToString(obj)) {
            return obj.toString();
        }
        if (obj instanceof Object[]) {
            return ListExtensionKt.toJSONArray(ArraysKt.toList((Object[]) obj));
        }
        if (obj instanceof Set) {
            return ListExtensionKt.toJSONArray(CollectionsKt.toList((Iterable) obj));
        }
        if (obj instanceof List) {
            return ListExtensionKt.toJSONArray((List) obj);
        }
        if (obj instanceof Map) {
            return MapExtensionKt.toJSONObject((Map) obj);
        }
        if (obj instanceof Pair) {
            return PairExtensionKt.toJSONObject((Pair) obj);
        }
        return Parser.INSTANCE.toJsonObject(obj);
    }

    /**
     * Nested arrays and objects become Lists and Maps through recursion into this method and
     * toMap. An element for which opt yields null is skipped, so later elements move down one
     * index: three elements with a null in the middle give a two-item list.
     */
    public final List<Object> toArray(JSONArray json) {
        List arrayList = new ArrayList();
        int length = json.length();
        int i = 0;
        while (true) {
            if (!(i < length)) {
                return arrayList;
            }

            Object opt = JSONArrayExtensionKt.opt(json, i, true);
            Object value = opt instanceof JSONArray ? INSTANCE.toArray((JSONArray) opt) : opt instanceof JSONObject ? INSTANCE.toMap((JSONObject) opt) : opt;
            if (value != null) {
                arrayList.add(value);
            }
            i++;
        }
    }

    /**
     * Adds every element, null included, so the list size always equals json.length(). Nested
     * values also go through the nullable variants.
     */
    public final List<Object> toArrayNullableValue(JSONArray json) {
        List arrayList = new ArrayList();
        int length = json.length();
        for (int i = 0; i < length; i++) {
            Object opt = JSONArrayExtensionKt.opt(json, i, true);
            Object value = opt instanceof JSONArray ? INSTANCE.toArrayNullableValue((JSONArray) opt) : opt instanceof JSONObject ? INSTANCE.toMapNullableValue((JSONObject) opt) : opt;
            arrayList.add(value);
        }
        return arrayList;
    }

    /**
     * Keys follow the order of json.keys(). A key whose value is null is left out of the map
     * entirely.
     */
    public final Map<String, Object> toMap(JSONObject json) {
        Map linkedHashMap = new LinkedHashMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object opt = JSONObjectExtensionKt.opt(json, key, true);
            Object value = opt instanceof JSONArray ? INSTANCE.toArray((JSONArray) opt) : opt instanceof JSONObject ? INSTANCE.toMap((JSONObject) opt) : opt;
            if (value != null) {
                linkedHashMap.put(key, value);
            }
        }
        return linkedHashMap;
    }

    /**
     * Keeps every key, mapping it to null when opt yields null, so containsKey tells a
     * present-but-null value from a missing one.
     */
    public final Map<String, Object> toMapNullableValue(JSONObject json) {
        Map linkedHashMap = new LinkedHashMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object opt = JSONObjectExtensionKt.opt(json, key, true);
            Object value = opt instanceof JSONArray ? INSTANCE.toArrayNullableValue((JSONArray) opt) : opt instanceof JSONObject ? INSTANCE.toMapNullableValue((JSONObject) opt) : opt;
            linkedHashMap.put(key, value);
        }
        return linkedHashMap;
    }
}
