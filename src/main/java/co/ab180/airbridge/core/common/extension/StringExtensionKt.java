/*
 * String helpers that parse a major.minor.patch Version, test for the UUID text layout, turn a
 * query string into an ordered map, and parse text into an Android Uri. Each function works on its
 * argument alone, with no shared state.
 */
package co.ab180.airbridge.core.common.extension;

import android.net.Uri;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import co.ab180.airbridge.core.common.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StringExtensionKt {
    public static final Version getVersion(String str) {
        Version version = null;
        // Text from the first hyphen onward is dropped before splitting on dots, so "1.2.3-beta"
        // parses as 1, 2, 3. With no hyphen, the whole string is split.
        List parts =
                StringsKt.split(StringsKt.substringBefore(str, "-", str), new String[]{"."}, false, 0);
        String majorText = (String) CollectionsKt.getOrNull(parts, 0);
        if (majorText != null) {
            Integer major = StringsKt.toIntOrNull(majorText);
            if (major != null) {
                String minorText = (String) CollectionsKt.getOrNull(parts, 1);
                if (minorText != null) {
                    Integer minor = StringsKt.toIntOrNull(minorText);
                    if (minor != null) {
                        String patchText = (String) CollectionsKt.getOrNull(parts, 2);
                        if (patchText != null) {
                            Integer patch = StringsKt.toIntOrNull(patchText);
                            if (patch != null) {
                                version = new Version(major, minor, patch);
                            }
                        }
                    }
                }
            }
        }
        return version;
    }

    public static final boolean isUUID(String str) {
        // Regex.matches requires the whole string to fit the 8-4-4-4-12 hex layout, so surrounding
        // text or braces fail. Either letter case is accepted.
        return new Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}").matches(str);
    }

    public static final Map<String, String> splitQueryParameter(String str) {
        // Splitting on ampersands keeps empty pieces, so "a=1&&b=2" yields an empty middle piece
        // that the size check drops later.
        List parts = StringsKt.split(str, new String[]{"&"}, false, 0);
        Iterable<String> iterable = parts;

        ArrayList<Object> splitParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));

        for (String part : iterable) {
            // A limit of 2 splits only at the first equals sign, so "k=a=b" gives key k and value
            // "a=b".
            splitParts.add(StringsKt.split(part, new String[]{"="}, false, 2));
        }

        Collection<Object> collection;
        ArrayList<Object> keyValuePairs = new ArrayList<>();

        collection = splitParts;

        // keep only "key=value" pairs with a non-blank key
        for (Object next : collection) {
            List list = (List) next;
            // A piece with no equals sign yields one element and is skipped. "=v" is skipped too,
            // since its key is blank. An empty value such as "k=" is kept.
            if (list.size() == 2 && !StringsKt.isBlank((CharSequence) list.get(0))) {
                keyValuePairs.add(next);
            }
        }

        collection = keyValuePairs;

        // Capacity is derived from the number of kept pairs and raised to at least 16.
        int mapCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(collection, 10)), 16);

        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);

        for (Object entry : collection) {
            Pair pair = TuplesKt.to((String) ((List) entry).get(0),
                    (String) ((List) entry).get(1));
            // LinkedHashMap keeps first-seen key order. A repeated key keeps its place but takes
            // the later value, so "a=1&a=2" maps a to "2".
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }

        return linkedHashMap;
    }

    public static final Uri toUri(String str) {
        return Uri.parse(str);
    }
}
