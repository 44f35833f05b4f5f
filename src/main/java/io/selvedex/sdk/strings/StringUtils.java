/*
 * Appends two strings to the given builder and returns its whole contents, including any earlier
 * text.
 */
package io.selvedex.sdk.strings;

public abstract class StringUtils {
    public static String appendBoth(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}
