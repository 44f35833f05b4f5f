package pl.jalbetor.lib.device.wifi;

import java.util.Locale;

public final class WifiUtils {

    private WifiUtils() {
    }

    /**
     * "0a1b2c3d4e5f" (12 hex digits, no colons) to its 48-bit value.
     */
    public static long bssid2long(String hex) {
        return Long.parseLong(hex, 16);
    }

    /**
     * A 48-bit value to a BSSID as scans report it: "0a:1b:2c:3d:4e:5f".
     */
    public static String long2bssid(long value) {
        StringBuilder sb = new StringBuilder(17);
        for (int shift = 40; shift >= 0; shift -= 8) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02x", (value >> shift) & 0xFF));
        }
        return sb.toString();
    }
}
