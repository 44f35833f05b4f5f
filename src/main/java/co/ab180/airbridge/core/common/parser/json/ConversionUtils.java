/*
 * Sorts values for JSON conversion into those a JSON structure can hold as they are and those that
 * should become a string first.
 */
package co.ab180.airbridge.core.common.parser.json;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConversionUtils {

    public static final ConversionUtils INSTANCE = new ConversionUtils();

    private ConversionUtils() {}

    /**
     * True for numbers, booleans, strings and org.json containers. False for null, because every
     * check is an instanceof test.
     */
    public final boolean isExcludedFromConversion(Object obj) {
        return (obj instanceof Byte)
                || (obj instanceof Short)
                || (obj instanceof Integer)
                || (obj instanceof Long)
                || (obj instanceof Float)
                || (obj instanceof Double)
                || (obj instanceof Boolean)
                || (obj instanceof String)
                || (obj instanceof Number)
                || (obj instanceof Byte)
                || (obj instanceof Short)
                || (obj instanceof Integer)
                || (obj instanceof Long)
                || (obj instanceof Float)
                || (obj instanceof Double)
                || (obj instanceof Boolean)
                || (obj instanceof String)
                || (obj instanceof JSONObject)
                || (obj instanceof JSONArray);
    }

    /**
     * True for a Character or any CharSequence such as a StringBuilder. JSONTo checks
     * isExcludedFromConversion first, so a String reaches this only through a direct call.
     */
    public final boolean shouldConvertToString(Object obj) {
        return ((obj instanceof Character)
                || (obj instanceof Character))
                || (obj instanceof CharSequence);
    }
}
