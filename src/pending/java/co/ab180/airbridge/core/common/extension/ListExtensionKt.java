/*
 * Builds a JSONArrayEx by passing each non-null list element through JSONTo.INSTANCE.convertTo and
 * appending the results in list order. Null elements are skipped, so the array can be shorter than
 * the list. For example, [1, null, 2] gives two entries.
 */
package co.ab180.airbridge.core.common.extension;

import co.ab180.airbridge.core.common.parser.json.JSONArrayEx;
import co.ab180.airbridge.core.common.parser.json.JSONTo;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class ListExtensionKt {
    public static final JSONArray toJSONArray(List<?> list) {
        JSONArrayEx jsonArray = new JSONArrayEx();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next != null) {
                jsonArray.put(JSONTo.INSTANCE.convertTo(next));
            }
        }
        return jsonArray;
    }
}
