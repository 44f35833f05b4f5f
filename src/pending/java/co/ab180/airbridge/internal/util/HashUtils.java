package co.ab180.airbridge.internal.util;

import co.ab180.airbridge.core.common.log.AbTimber;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    /**
     * Hashes a string with the given hash algorithm. The default algorithm is SHA-256.
     * If the string is empty or the algorithm is not supported, an empty string is returned instead.
     *
     * @param s         The string to be hashed.
     * @param tag       The tag used for logging.
     * @param algorithm The hash algorithm to be used.
     * @return The hashed string.
     */
    public static final String hash(String s, String tag, String algorithm) {
        if (s.length() == 0) {
            return "";
        }
        try {
            MessageDigest di = MessageDigest.getInstance(algorithm);
            di.update(s.getBytes(kotlin.text.Charsets.UTF_8));
            // Only NoSuchAlgorithmException is caught, so any other failure here propagates to the
            // caller.
            return DigestFormatter.format(di.digest());
        } catch (NoSuchAlgorithmException e) {
            AbTimber.Forest.getTree(tag).w(e);
            return "";
        }
    }

    /**
     * Default-argument bridge. Mask value 4 (the third parameter) means the algorithm was
     * omitted, so SHA-256 is used, while tag is always passed through.
     */
    public static String hash$default(String s, String tag, String algorithm, int mask, Object obj) {
        if ((mask & 4) != 0) {
            algorithm = "SHA-256";
        }
        return hash(s, tag, algorithm);
    }
}
