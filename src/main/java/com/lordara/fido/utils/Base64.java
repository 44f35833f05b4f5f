package com.lordara.fido.utils;

/** base64url without padding or line breaks, as UAF messages use it. */
public class Base64 {
    private static final int FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING;

    public static String encodeUrl(byte[] data) {
        return android.util.Base64.encodeToString(data, FLAGS);
    }

    public static byte[] decodeUrl(String data) {
        return android.util.Base64.decode(data, FLAGS);
    }
}
