package pl.jalbetor.ips.pack.model;

import java.util.Locale;

import pl.jalbetor.ips.pack.utils.MacUtils;

/**
 * A MAC address read from either form: the venue package's ("0a1b2c3d4e5f", no separators) or the
 * one Wi-Fi scans report on a phone ("0a:1b:2c:3d:4e:5f").
 */
public class Mac {

    private final String digits;

    public Mac(String mac) {
        this.digits = MacUtils.addMissingZeroes(mac.replaceAll("[:\\-]", "").toLowerCase(Locale.US));
    }

    /**
     * "0a:1b:2c:3d:4e:5f".
     */
    public String mobileFormat() {
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < digits.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(digits, i, Math.min(i + 2, digits.length()));
        }
        return sb.toString();
    }

    /**
     * "0a1b2c3d4e5f".
     */
    public String venueFormat() {
        return digits;
    }
}
