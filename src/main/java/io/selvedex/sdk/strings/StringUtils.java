package io.selvedex.sdk.strings;

public abstract class StringUtils {
    /**
     * Appends to the given builder, so it is changed, and returns the builder's whole content, not
     * just the two strings.
     */
    public static String appendBoth(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }
}
