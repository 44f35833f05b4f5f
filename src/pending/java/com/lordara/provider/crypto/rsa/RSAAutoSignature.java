/*
 * Checks an RSA signature without being told whether it uses PKCS#1 v1.5 or PSS padding. verify
 * applies the public exponent itself. If the recovered block holds a zero separator followed by
 * bytes that DigestInfo accepts, it takes the signature as v1.5, and otherwise as PSS. The actual
 * check is then delegated to the provider's Signature for hashAlg plus withRSA or withRSAPSS over
 * plainText. The key, plaintext and signature must all be set, through a constructor or the
 * setters, before verify runs.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class RSAAutoSignature {
    RSAPublicKeyImpl pubKey;
    byte[] plainText;
    byte[] signature;
    /**
     * Prefix joined to withRSA or withRSAPSS when requesting the provider algorithm, so it must
     * follow the provider's naming, such as SHA256.
     */
    String hashAlg = "SHA1";

    public RSAAutoSignature() {
    }

    /**
     * Raw public operation m^e mod n; m outside 0..n-1 throws IllegalArgumentException.
     */
    private BigInteger RSAEP(BigInteger m) {
        BigInteger n = pubKey.getModulus();
        if (m.compareTo(BigInteger.ZERO) < 0
                || m.compareTo(n.subtract(BigInteger.ONE)) > 0) {
            throw new IllegalArgumentException();
        }
        BigInteger e = pubKey.getPublicExponent();
        return m.modPow(e, n);
    }


    /**
     * Demonstration that signs a short text with SHA256withRSA under a new key pair, prints the
     * signature in hex and prints the outcome of checking it here.
     */
    public static void main(String[] args)  throws  InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
        LordaraProvider.addAsProvider();
        String text = "test msg";
        byte[] bT = text.getBytes();

        KeyPairGenerator kpg1024 = KeyPairGenerator.getInstance("RSA", LordaraProvider.NAME);
        KeyPair kp1024 = kpg1024.generateKeyPair();
        PublicKey pk1024 = kp1024.getPublic();
        PrivateKey pvk1024 = kp1024.getPrivate();
        String hashAlg = "SHA256";
        Signature sig = Signature.getInstance(hashAlg + "withRSA", LordaraProvider.NAME);
        sig.initSign(pvk1024);
        sig.update(bT);
        byte[] sigBytes = sig.sign();

        System.out.println(Hex.dumpHex(sigBytes));


        boolean res = new RSAAutoSignature(pk1024, bT, sigBytes, hashAlg).verify();
        System.out.println(res);

    }


    /**
     * Produces exactly k big-endian bytes. A short toByteArray result is right-aligned in zeros; a
     * 1024-bit value with its top bit set gives 129 bytes for k 128, so diff is 1 and the sign
     * byte is dropped. A nonzero dropped byte means n needs more than k bytes.
     */
    public byte[] I2OSP(BigInteger n, int k) {
        byte[] t = n.toByteArray();
        if (t.length < k) {
            byte[] t2 = new byte[k];
            System.arraycopy(t, 0, t2, k - t.length, t.length);
            return t2;
        }
        if (t.length > k) {
            int diff = t.length - k;
            for (int i = 0; i < diff; i++) {
                if (t[i] != 0) {
                    throw new IllegalArgumentException("integer too large");
                }
            }
            byte[] t2 = new byte[k];
            System.arraycopy(t, diff, t2, 0, k);
            return t2;
        }
        return t;
    }


    public String getHashAlg() {
        return hashAlg;
    }

    public PublicKey getPublicKey() {
        return pubKey;
    }

    public byte[] getSignautre() {
        return signature;
    }

    /**
     * Searches for a zero from index 2 onward and returns the bytes after it if DigestInfo can
     * parse them; returns null when no zero is found or parsing fails.
     */
    public byte[] padPKCSV15(byte[] M) {
        int i = 2;
        while (i < M.length && M[i] != 0)
            i++;
        if (i == M.length)
            return null;
        byte[] in  = new byte[M.length - i - 1];
        System.arraycopy(M, i + 1, in, 0, in.length);
        try {
            new DigestInfo(in);
        } catch (Exception e) {
            return null;
        }
        return in;
    }

    public void setHashAlg(String algid) {
        this.hashAlg = algid;
    }

    public void setPlainText(byte[] plainText) {
        this.plainText = plainText;
    }

    public void setPublicKey(PublicKey pubkey) throws InvalidKeyException {
        pubKey = new RSAPublicKeyImpl(pubkey.getEncoded());
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public boolean verify() {

        // The signature must be exactly as long as the modulus in bytes, e.g. 128 for a 1024-bit
        // key, and its value must be below the modulus.
        int keyLen = (pubKey.getModulus().bitLength() + 7) / 8;

        if (signature.length != keyLen) {
            return false;
        }

        BigInteger n = new BigInteger(1, signature);
        if (n.compareTo(pubKey.getModulus()) >= 0) {
            return false;
        }
        BigInteger m = RSAEP(n);

        byte[] em = I2OSP(m, keyLen);

        // null means no v1.5 DigestInfo was found, which selects PSS below.
        byte[] inputEM = padPKCSV15(em);



        try {
            Signature sig = null;

            if (inputEM == null) {
                sig = Signature.getInstance(hashAlg + "withRSAPSS", LordaraProvider.NAME);
            }
            else {
                sig = Signature.getInstance(hashAlg + "withRSA", LordaraProvider.NAME);
            }

            // The provider redoes the full check on the original signature bytes; the local
            // recovery only picks the algorithm.
            sig.initVerify(pubKey);
            sig.update(plainText);
            return sig.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public RSAAutoSignature(PublicKey pubkey)  throws InvalidKeyException {
        this.pubKey = new RSAPublicKeyImpl(pubkey.getEncoded());
    }


    /**
     * getBytes uses the platform default charset, so the signature string is taken as its raw
     * bytes and is not decoded from hex or Base64.
     */
    public RSAAutoSignature(PublicKey pubkey, String plainText, String signature) throws InvalidKeyException {
        this(pubkey, plainText.getBytes(), signature.getBytes());
    }

    public RSAAutoSignature(PublicKey pubkey, String plainText, String signature, String hashAlg) throws InvalidKeyException {
        this(pubkey, plainText.getBytes(), signature.getBytes(), hashAlg);
    }

    /**
     * hashAlg keeps its SHA1 default.
     */
    public RSAAutoSignature(PublicKey pubkey, byte[] plainText, byte[] signature)  throws InvalidKeyException {
        this.pubKey = new RSAPublicKeyImpl(pubkey.getEncoded());
        this.plainText = plainText;
        this.signature = signature;
    }

    public RSAAutoSignature(PublicKey pubkey, byte[] plainText, byte[] signature, String hashAlg)  throws InvalidKeyException {
        this.pubKey = new RSAPublicKeyImpl(pubkey.getEncoded());
        this.plainText = plainText;
        this.signature = signature;
        this.hashAlg = hashAlg;
    }


    public boolean verify(byte[] signature) {
        this.signature = signature;
        return verify();
    }


}
