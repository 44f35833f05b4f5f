package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Derives the push SDK's local key from its seed: 1000 rounds of SHA-256 over the digest and the
 * seed, written as lowercase hex.
 */
public class KeyDeriver {
    private static final int ROUNDS = 1000;

    public static String derive(String seed) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] digest = seed.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < ROUNDS; i++) {
                sha.update(digest);
                sha.update(seed.getBytes(StandardCharsets.UTF_8));
                digest = sha.digest();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
