/*
 * Signs and verifies with RSA over a hash the caller has already computed, instead of hashing the
 * input. The bytes given to update are kept as that hash. They are wrapped with the algorithm
 * named by a NonHashedSignatureSpec into a DigestInfo encoding, which the provider's
 * RSA/ECB/PKCS1Padding cipher processes with the private key to sign or recovers with the public
 * key to verify. setParameter with the spec has to come before sign or verify, because algId
 * starts out null.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.Cipher;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.NonHashedSignatureSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

public class NonHashedRSASignature extends Signature {
    /**
     * data holds only the slice from the most recent update, since each update replaces it rather
     * than appending.
     */
    String algId;
    byte[] data;
    RSAPublicKey pubkey;
    RSAPrivateKey privkey;

    /**
     * 생성자
     */
    public NonHashedRSASignature() {
        super("RSA");
    }

    /**
     * T is the value that gets signed and the value that a recovered signature is compared
     * against.
     */
    private byte[] getT() {
        byte[] Tbytes = new DigestInfo(algId, data).getEncoded();

        return Tbytes;
    }

    /**
     * Clone 불가능 하다.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * 지원되지 않는다.
     */
    protected Object engineGetParameter(String arg0) {
        throw new InvalidParameterException("this is deprecated method");
    }

    /**
     * 개인키를 설정한다.
     *
     * @param privatekey
     *            개인키
     */
    protected void engineInitSign(PrivateKey privatekey)
            throws InvalidKeyException {
        if (privatekey instanceof RSAPrivateKey) {
            privkey = (RSAPrivateKey) privatekey;
        } else {
            throw new InvalidKeyException();
        }
    }

    /**
     * 공개키를 설정한다.
     *
     * @param publickey
     *            공개키
     */
    protected void engineInitVerify(PublicKey publickey)
            throws InvalidKeyException {
        if (publickey instanceof RSAPublicKey) {
            pubkey = (RSAPublicKey) publickey;
        } else {
            throw new InvalidKeyException();
        }
    }

    /**
     * 다이제스트 알고리즘은 원래의 RSA Signature에는 지원되지 않는다.
     *
     * @param item
     *            지원되지 않는다
     */
    protected void engineSetParameter(String item, Object arg1) {
    }

    /**
     * 서명을 수행한다.
     */
    protected byte[] engineSign() throws SignatureException {
        byte[] T = getT();
        try {
            // The cipher is looked up by provider name on every call, so the provider must be
            // registered; encrypting with the private key yields the PKCS#1 v1.5 signature block.
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", LordaraProvider.NAME);
            c.init(Cipher.ENCRYPT_MODE, privkey, appRandom); // encrypt mode
            return c.doFinal(T);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SignatureException();
        }
    }

    /**
     * 지원되지 않는다.
     *
     * @param slice
     *            지원되지 않는다
     */
    protected void engineUpdate(byte slice) throws SignatureException {
        // Single bytes are refused because update stores a whole slice as the hash.
        throw new SignatureException("not supported method");
    }

    /**
     * 설정된 공개키를 이용하여 시그니처를 검증한다.
     *
     * @param sig
     *            검증할 시그니처
     */
    protected boolean engineVerify(byte[] sig) throws SignatureException {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", LordaraProvider.NAME);
            c.init(Cipher.DECRYPT_MODE, pubkey, appRandom); // decrypt mode
            byte[] signature = c.doFinal(sig);
            byte[] T = getT();
            int temp;
            // A leading zero in the recovered bytes is skipped. When T is 51 bytes, a 52-byte
            // result starting with 0 is compared from index 1, and any other length difference
            // fails.
            if (signature[0] == 0)
                temp = 1;
            else
                temp = 0;
            if (signature.length - temp != T.length)
                return false;
            for (int i = 0; i < T.length; i++) {
                if (signature[i + temp] != T[i])
                    return false;
            }
            return true;
        } catch (Exception e) {
            // Bad padding and every other cipher failure surface as an exception rather than
            // false.
            throw new SignatureException();
        }
    }

    /**
     * NonHashedSignature에 대한 설정을 하기 위해 이용된다.
     *
     * @param par
     *            AlgorithmParameterSpec 형태의 객체, NonHashedSignatureSpec을 이용해야한다.
     */
    protected void engineSetParameter(AlgorithmParameterSpec par)
            throws InvalidAlgorithmParameterException {
        if (!(par instanceof NonHashedSignatureSpec)) {
            throw new InvalidAlgorithmParameterException();
        }

        NonHashedSignatureSpec param = (NonHashedSignatureSpec) par;

        algId = param.getHashAlgorithm();
    }

    /**
     * The slice is copied, so later changes to the caller's array leave the stored hash unchanged.
     */
    protected void engineUpdate(byte[] slice, int offset, int len) {
        data = new byte[len];
        System.arraycopy(slice, offset, data, 0, len);
    }

    /**
     * Signs the same way as the no-argument form but writes into outbuf at offset and returns what
     * doFinal gives back; len is not passed on.
     */
    protected int engineSign(byte[] outbuf, int offset, int len)
            throws SignatureException {
        byte[] T = getT();
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding", LordaraProvider.NAME);
            c.init(Cipher.ENCRYPT_MODE, privkey, appRandom); // encrypt mode
            return c.doFinal(T, 0, T.length, outbuf, offset);
        } catch (Exception e) {
            throw new SignatureException();
        }
    }

}
