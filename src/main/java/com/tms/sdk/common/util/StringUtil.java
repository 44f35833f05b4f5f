/*
 * String checks: a blank test (null or whitespace only), an any-blank test over an array, JSON
 * validity and HTML tag detection.
 */
package com.tms.sdk.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Matches an opening or closing tag that starts with a letter, such as "<b>" or "</ p>"; text
     * like "a < b" has no closing ">" and does not match.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** True when any of the strings is empty. */
    public static boolean isEmptyArr(String[] strs) {
        // An empty array returns false, and a null array throws NullPointerException.
        for (String s : strs) {
            if (isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJSONValid(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // A JSON object is tried first, then an array; a bare number or quoted string is
            // neither, so it gives false.
            new JSONObject(str);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(str);
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    public static boolean isHtml(String str) {
        return !isEmpty(str) && HTML_TAG.matcher(str).find();
    }
}
