/*
 * Reads an array element. When checkNull is set, a JSON null comes back as Java null instead of
 * the raw opt value.
 */
package co.ab180.airbridge.core.common.extension;

import org.json.JSONArray;

public final class JSONArrayExtensionKt {
    public static final Object opt(JSONArray array, int i, boolean checkNull) {
        return (!checkNull || !array.isNull(i)) ? array.opt(i) : null;
    }
}
