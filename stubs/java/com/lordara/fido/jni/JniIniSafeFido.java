// Stand-in for the FIDO SDK's native library (libJniIniSafeFido), which these machines lack: makes the key-handle IV/key and an RSA-2048 attestation key with a self-signed certificate at run time.
package com.lordara.fido.jni;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the FIDO SDK's native library (JNI class JniIniSafeFido, whose .so this machine
 * lacks). It holds the authenticator's secrets the native code would hold, made at run time, once
 * per process: the key-handle IV and key (random), and the attestation key pair (RSA-2048) with a
 * self-signed X.509 certificate (DER, SHA256withRSA) for it.
 */
public class JniIniSafeFido {
    private static byte[] rawKeyHandleIV;
    private static byte[] rawKeyHandleKey;
    private static byte[] attestationPrivateKey;
    private static byte[] attestationCertificate;

    private static synchronized void init() {
        if (rawKeyHandleIV != null)
            return;
        try {
            SecureRandom random = new SecureRandom();
            rawKeyHandleIV = new byte[16];
            random.nextBytes(rawKeyHandleIV);
            rawKeyHandleKey = new byte[32];
            random.nextBytes(rawKeyHandleKey);

            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            attestationPrivateKey = pair.getPrivate().getEncoded();
            attestationCertificate = selfSignedCertificate(pair, "FIDO Attestation (stand-in)");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getAuthenticatorRawKeyHandleIV() {
        init();
        return rawKeyHandleIV.clone();
    }

    public byte[] getAuthenticatorRawKeyHandleKey() {
        init();
        return rawKeyHandleKey.clone();
    }

    public byte[] getAttestationPrivateKey() {
        init();
        return attestationPrivateKey.clone();
    }

    public byte[] getAttestationCertificate() {
        init();
        return attestationCertificate.clone();
    }

    // --- minimal DER for a v1 self-signed certificate ---

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts)
            content.write(part, 0, part.length);
        byte[] body = content.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = body.length;
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        }
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static byte[] selfSignedCertificate(KeyPair pair, String commonName) throws Exception {
        byte[] sha256WithRsa = der(0x30,
                der(0x06, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B}),
                new byte[] {0x05, 0x00});
        byte[] name = der(0x30, der(0x31, der(0x30,
                der(0x06, new byte[] {0x55, 0x04, 0x03}),
                der(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30,
                der(0x17, utc.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
                der(0x17, utc.format(new Date(now + 3650L * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
        byte[] serial = der(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray());
        byte[] tbs = der(0x30, serial, sha256WithRsa, name, validity, name, pair.getPublic().getEncoded());

        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] sig = signature.sign();
        byte[] bitString = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bitString, 1, sig.length);
        return der(0x30, tbs, sha256WithRsa, der(0x03, bitString));
    }
}
