/*
 * Seals and opens byte arrays with an AES key stored under a fixed alias in the platform key
 * store; the key is generated when the alias is absent. encrypt writes the four marker bytes, then
 * a fresh random 16-byte iv, then the CBC ciphertext. decrypt reads the iv back from offset 4 and
 * deciphers everything after offset 20. isEncrypted lets callers tell a sealed blob from plain
 * data before they call decrypt.
 */
package com.lordara.keystore;

import android.content.Context;

import com.lordara.fido.utils.KeyManager;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Wraps data with an app key kept in AndroidKeyStore (no user authentication): "LKS1" || iv(16)
 * || AES-CBC(data).
 */
public class KeyStore {
    private static final byte[] MAGIC = {'L', 'K', 'S', '1'};
    private static final String ALIAS = "com.lordara.keystore";

    public static boolean isEncrypted(byte[] data) {
        // The array must be longer than the marker plus the iv (20 bytes). CBC with PKCS7 padding
        // always yields at least one 16-byte block, so a real blob is at least 36 bytes.
        return data != null && data.length > MAGIC.length + 16
                && Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
    }

    /**
     * encrypt and decrypt both get their key here, so whichever runs first creates it.
     */
    private static SecretKey key() throws Exception {
        if (!KeyManager.keystoreContainsAlias(ALIAS))
            KeyManager.keystoreGenerateSecretKey(ALIAS);
        return KeyManager.keystoreGetSecretKey(ALIAS);
    }

    public static byte[] encrypt(Context context, byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] out = new byte[MAGIC.length + 16 + encrypted.length];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        System.arraycopy(iv, 0, out, MAGIC.length, 16);
        System.arraycopy(encrypted, 0, out, MAGIC.length + 16, encrypted.length);
        return out;
    }

    public static byte[] decrypt(Context context, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, MAGIC.length, 16));
        return cipher.doFinal(data, MAGIC.length + 16, data.length - MAGIC.length - 16);
    }
}
