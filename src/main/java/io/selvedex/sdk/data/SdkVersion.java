/*
 * Holds the SDK and API version strings and compares two dotted versions part by part as numbers,
 * returning 1, -1 or 0.
 */
package io.selvedex.sdk.data;

public class SdkVersion {
    public static final String SDK_VERSION = "2.5.2.1";
    public static final String API_VERSION = "6.0.0";

    public static int compare(String s1, String s2) throws Exception {
        String[] s1Split = s1.split("\\.");
        String[] s2Split = s2.split("\\.");

        if ( ! (s1Split.length == 4 && s2Split.length == 4)) {
            throw new Exception("Invalid SdkVersion!");
        }

        for (int i = 0; i < s1Split.length; i++) {
            if (Integer.parseInt(s1Split[i]) > Integer.parseInt(s2Split[i])) {
                return 1;
            } else if (Integer.parseInt(s1Split[i]) < Integer.parseInt(s2Split[i])) {
                return -1;
            }
        }

        return 0;
    }
}
