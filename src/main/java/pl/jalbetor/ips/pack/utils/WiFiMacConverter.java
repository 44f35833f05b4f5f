/*
 * Turns a device MAC address into a run of consecutive BSSIDs: mac2Bssids passes the result of
 * mac2BaseBssid to generateBssidRange. mac2BaseBssid splits the address into hex octets and adds
 * one to the value of the last three. It rounds that value up to a multiple of 32 and rebuilds the
 * string in the input's separator style. generateBssidRange parses the base as one hex number and
 * emits consecutive values, each passed through MacUtils.addMissingZeroes.
 */
package pl.jalbetor.ips.pack.utils;

import com.google.common.base.Splitter;

import com.google.common.collect.Iterables;

public final class WiFiMacConverter {

    public static String[] generateBssidRange(String baseBssid) {
        return generateBssidRange(baseBssid, 16);
    }

    /**
     * Joins the octets with ":" only when separators is true; otherwise they are concatenated.
     */
    public static String hex2string(String[] bytes, boolean separators) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            if ((separators) && (i > 0)) {
                builder.append(":");
            }
            builder.append(bytes[i]);
        }

        return builder.toString();
    }

    public static String mac2BaseBssid(String mac) {
        boolean separators = mac.contains(":");

        String[] bytes = mac2octets(mac);
        Integer[] numbers = octets2numbers(bytes);

        // For ..:00:00:1F the sum is 32, already a multiple, so it stays 0x20. For ..:00:00:20 it
        // is 33, which rounds up to 64 (0x40). For FF:FF:FF the result 0x1000000 loses bit 24 in
        // the masks below, giving 00:00:00 with no carry into the third octet.
        int value = numbers[3] * 65536 + numbers[4] * 256 + numbers[5] + 1;
        int r = 32 * (value / 32);

        if (value != r) {
            value = 32 * (1 + value / 32);
        }

        numbers[3] = (value & 0xFF0000) >> 16;
        numbers[4] = (value & 0xFF00) >> 8;
        numbers[5] = (value & 0xFF);

        bytes = numbers2octets(numbers);

        mac = hex2string(bytes, separators);

        return MacUtils.addMissingZeroes(mac);
    }

    public static String[] mac2Bssids(String mac) {
        return generateBssidRange(mac2BaseBssid(mac));
    }

    public static String[] mac2octets(String mac) {
        if (mac.contains(":")) {
            return mac.split(":");
        }

        // Without colons the string is cut into two-character chunks, so "a1b2c3d4e5f6" yields six
        // octets.
        return Iterables.toArray(Splitter.fixedLength(2).split(mac), String.class);
    }

    public static String[] numbers2octets(Integer[] numbers) {
        String[] bytes = new String[numbers.length];

        for (int i = 0; i < numbers.length; i++) {
            // toHexString gives lowercase digits; single digits are padded so each octet has two
            // characters.
            bytes[i] = Integer.toHexString(numbers[i]);
            if (bytes[i].length() == 1) {
                bytes[i] = "0" + bytes[i];
            }
        }

        return bytes;
    }

    public static Integer[] octets2numbers(String[] bytes) {
        Integer[] numbers = new Integer[bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            numbers[i] = Integer.parseInt(bytes[i], 16);
        }

        return numbers;
    }

    public static String[] generateBssidRange(String baseBssid, int rangeSize) {
        String[] bssids = new String[rangeSize];

        if (baseBssid.contains(":")) {
            baseBssid = baseBssid.replace(":", "");
        }

        // Twelve hex digits fit in a long. Long.toHexString drops leading zeros, and the output
        // carries no separators.
        Long value = Long.parseLong(baseBssid, 16);
        for (int b = 0; b < rangeSize; b++) {
            bssids[b] = MacUtils.addMissingZeroes(Long.toHexString(value));
            value++;
        }

        return bssids;
    }

    private WiFiMacConverter() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
