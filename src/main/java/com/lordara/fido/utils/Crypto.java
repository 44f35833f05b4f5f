/*
 * Static cryptographic helpers on the JCA. They cover SHA-256 hashing, RSA signing from a PKCS#8
 * key with PSS or a named PKCS#1 algorithm, PIN-based wrapping of a private key, and AES-CBC
 * decryption with a given key. The signing and key-wrapping methods log any failure with the
 * method name and return null, as hash does for an unknown algorithm, so callers must check for
 * null. decrypt instead lets its exceptions through. encryptPrivateKey and decryptPrivateKey share
 * the blob layout and the PBKDF2 parameters in pinKey, so changing one side breaks keys already
 * stored.
 */
package com.lordara.fido.utils;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hash (SHA-256), the authenticator's signature (RSASSA-PSS with SHA-256, UAF algorithm 3), the
 * PIN protection of a private key (PBKDF2 + AES) and the decryption of a key handle.
 */
public class Crypto {
    private static final String TAG = "Crypto";

    /**
     * SHA-256 always gives 32 bytes; the result is null only if the platform lacks SHA-256.
     */
    public static byte[] hash(byte[] data) {
        return hash("SHA-256", data);
    }

    /**
     * algorithm is a MessageDigest name such as SHA-1; an unknown name is logged and gives null.
     */
    public static byte[] hash(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "hash -> " + e.getMessage());
            return null;
        }
    }

    public static byte[] sign(byte[] pkcs8PrivateKey, byte[] data) {
        try {
            // The bytes must be a PKCS#8-encoded RSA private key; any other encoding throws, and
            // the result is null.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8PrivateKey));
            Signature signature = Signature.getInstance("RSASSA-PSS");
            // Both the digest and MGF1 use SHA-256, with a 32-byte salt and trailer field 1; a
            // verifier must use the same parameters or it rejects the signature.
            signature.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            Logger.e(TAG, "sign -> " + e.getMessage());
            return null;
        }
    }

    /** PKCS#1 v1.5 signature of data with the given algorithm (e.g. SHA256withRSA). */
    public static byte[] pkcs1Sign(byte[] pkcs8PrivateKey, byte[] data, String algorithm) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8PrivateKey));
            // algorithm is any Signature name, e.g. SHA256withRSA; the Signature hashes the data
            // itself, so pass the raw message, not its digest.
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            Logger.e(TAG, "pkcs1Sign -> " + e.getMessage());
            return null;
        }
    }

    private static SecretKey pinKey(char[] pin, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        // PBKDF2-HMAC-SHA256 with 10000 iterations yields 256 bits, used directly as an AES-256
        // key; the same PIN and salt always give the same key.
        byte[] key = factory.generateSecret(new PBEKeySpec(pin, salt, 10000, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    /** salt(16) || iv(16) || AES-CBC(private key) under a key derived from the PIN. */
    public static byte[] encryptPrivateKey(byte[] privateKey, char[] pin) {
        try {
            // A new random salt and IV on every call, so wrapping the same key twice gives
            // different blobs.
            byte[] salt = new byte[16];
            byte[] iv = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, salt), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(privateKey);
            // Bytes 0-15 hold the salt, 16-31 the IV and the rest the ciphertext; e.g. a 1218-byte
            // key pads to 1232 bytes of ciphertext, giving a 1264-byte blob.
            byte[] out = new byte[32 + encrypted.length];
            System.arraycopy(salt, 0, out, 0, 16);
            System.arraycopy(iv, 0, out, 16, 16);
            System.arraycopy(encrypted, 0, out, 32, encrypted.length);
            return out;
        } catch (Exception e) {
            Logger.e(TAG, "encryptPrivateKey -> " + e.getMessage());
            return null;
        }
    }

    public static byte[] decryptPrivateKey(byte[] encrypted, char[] pin) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Salt and IV are read back from the first 32 bytes, the same positions
            // encryptPrivateKey wrote them to; a blob shorter than 32 bytes ends in an exception
            // and null.
            cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, Arrays.copyOfRange(encrypted, 0, 16)),
                    new IvParameterSpec(Arrays.copyOfRange(encrypted, 16, 32)));
            // Only the bytes after offset 32 are decrypted. A wrong PIN usually fails the padding
            // check and gives null, though that is not guaranteed.
            return cipher.doFinal(encrypted, 32, encrypted.length - 32);
        } catch (Exception e) {
            Logger.e(TAG, "decryptPrivateKey -> " + e.getMessage());
            return null;
        }
    }

    /**
     * Unlike the methods above it throws rather than returning null; the caller supplies the key
     * and IV and handles any padding or key error.
     */
    public static byte[] decrypt(SecretKey key, byte[] iv, byte[] data) throws Exception {
        // PKCS7Padding pads the same as PKCS5Padding for AES's 16-byte blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
