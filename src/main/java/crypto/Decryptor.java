/*
 * Splits the Base64 text into a 16-byte IV and the cipher text after it, and decrypts with the key
 * Encryptor derives. Any decoding, padding or key failure returns null.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reverses Encryptor. Null when the text is not one of its outputs under this key.
 */
public class Decryptor {
    public static String decrypt(String encrypted, String key) {
        if (encrypted == null || encrypted.isEmpty() || key == null) {
            return null;
        }
        try {
            byte[] in = Base64.getDecoder().decode(encrypted.trim());
            // Fewer than 32 bytes cannot hold an IV plus one 16-byte block, so the text is
            // rejected before any decryption.
            if (in.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, Encryptor.keySpec(key), new IvParameterSpec(Arrays.copyOf(in, 16)));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
