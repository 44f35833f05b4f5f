package co.ab180.airbridge.core.common.extension;

import android.net.Uri;

import bf.l_2;
import bf.n_2;

import co.ab180.airbridge.core.common.Version;

import he.o_2;
import he.u_2;

import ie.i0_2;
import ie.q_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ye.g_2;

public final class StringExtensionKt {
    /**
     * Returns null unless major, minor and patch are all present. One missing or unparsed part
     * nulls the whole result.
     */
    public static final Version getVersion(String str) {
        Version version = null;
        List parts =
                n_2.z0(n_2.P0(str, "-", null, 2, null), new String[]{"."}, false, 0, 6, null);
        String majorText = (String) q_2.O(parts, 0);
        if (majorText != null) {
            Integer major = n_2.s(majorText);
            if (major != null) {
                int intValue = major;
                String minorText = (String) q_2.O(parts, 1);
                if (minorText != null) {
                    Integer minor = n_2.s(minorText);
                    if (minor != null) {
                        int intValue2 = minor;
                        String patchText = (String) q_2.O(parts, 2);
                        if (patchText != null) {
                            Integer patch = n_2.s(patchText);
                            if (patch != null) {
                                version = new Version(intValue, intValue2, patch);
                            }
                        }
                    }
                }
            }
        }
        return version;
    }

    public static final boolean isUUID(String str) {
        // Requires hex groups of 8-4-4-4-12 characters. Hex letters may be either case.
        return new l_2("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}").c(str);
    }

    /**
     * Values are not URL-decoded here. Callers decode first.
     */
    public static final Map<String, String> splitQueryParameter(String str) {
        List parts = n_2.z0(str, new String[]{"&"}, false, 0, 6, null);
        Iterable<String> iterable = parts;

        ArrayList<Object> arrayList = new ArrayList<>(q_2.u(iterable, 10));

        for (String part : iterable) {
            arrayList.add(n_2.z0(part, new String[]{"="}, false, 2, 2, null));
        }

        Collection<Object> collection;
        ArrayList<Object> arrayList2 = new ArrayList<>();

        collection = arrayList;

        // keep only "key=value" pairs with a non-blank key
        for (Object next : collection) {
            List list = (List) next;
            if (list.size() == 2 && !n_2.b0((CharSequence) list.get(0))) {
                arrayList2.add(next);
            }
        }

        collection = arrayList2;

        int mapCapacity = g_2.b(i0_2.e(q_2.u(collection, 10)), 16);

        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacity);

        // A repeated key overwrites the earlier value but keeps its first position in the map.
        for (Object entry : collection) {
            o_2 pair = u_2.a((String) ((List) entry).get(0),
                    (String) ((List) entry).get(1));
            linkedHashMap.put(pair.c(), pair.d());
        }

        return linkedHashMap;
    }

    public static final Uri toUri(String str) {
        return Uri.parse(str);
    }
}
