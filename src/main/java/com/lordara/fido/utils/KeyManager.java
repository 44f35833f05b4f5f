package com.lordara.fido.utils;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.rsa.RSAPublicKeyImpl;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AndroidKeyStore 관리를 위한 기능을 제공하는 KeyManager 클래스
 *
 */
public class KeyManager {

    /**
     * 전달 받은 공개키에서 모듈러스(선행 바이트 제외 256바이트)와 공개 지수를 이어 붙여 반환
     *
     * @param certKey 공개키
     * @return 모듈러스와 공개 지수를 이어 붙인 바이트 배열, 실패 시 null
     */
    public static byte[] getDERPublicKey(byte[] certKey) {
        try {
            RSAPublicKeyImpl kKey = new RSAPublicKeyImpl(certKey);
            byte[] modulo = kKey.getModulus().toByteArray();
            byte[] publicexp = kKey.getPublicExponent().toByteArray();

            byte[] publicKey = new byte[publicexp.length + 256];
            System.arraycopy(modulo, 1, publicKey, 0, 256);
            System.arraycopy(publicexp, 0, publicKey, 256, publicexp.length);
            return publicKey;
        } catch (InvalidKeyException e) {
            Logger.d(KeyManager.class.getName(), "KeyManager.getDERPublicKey -> DER 공개키 생성 실패[Exception : " + e.getMessage() + "]");
        }
        return null;
    }

    /**
     * 키가 무효화되었는지 여부를 반환
     *
     * @param context
     * @return 무효화 플래그가 저장되어 있으면 true
     */
    public static boolean isKeyInvalidated(Context context) {
        if(Boolean.parseBoolean(PreferenceManager.getInstance(context.getApplicationContext()).getString("preference_key_bio_invalidated", "false"))) {
            return true;
        }
        return false;
    }

    /**
     * 키 무효화 체크
     *
     * 저장된 무효화 플래그가 없으면 AndroidKeyStore의 모든 키로 Cipher 초기화를 시도하고,
     * KeyPermanentlyInvalidatedException이 발생하면 무효화 플래그를 저장함
     *
     * @param context
     * @return 키가 무효화되었으면 true
     */
    public static boolean checkKeyInvalidated(Context context) {
        boolean result = false;
        if(isKeyInvalidated(context)) {
            // 이미 무효화 플래그가 저장되어 있음
            return true;
        } else {
            // 저장소의 키로 Cipher 초기화를 시도하여 무효화 여부 확인
            try {
                int mode = Cipher.ENCRYPT_MODE;

                KeyStore keyStoreObject = KeyStore.getInstance("AndroidKeyStore");
                keyStoreObject.load(null);

                Enumeration<String> aliases = keyStoreObject.aliases();
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    Key key = keyStoreObject.getKey(alias, null);
                    cipher.init(mode, key);
                }
            } catch (KeyPermanentlyInvalidatedException e) {
                setKeyInvalidated(context, true);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 키 무효화 set
     * @param context
     */
    public static void setKeyInvalidated(Context context, boolean invalidated) {
        PreferenceManager.getInstance(context.getApplicationContext()).putString("preference_key_bio_invalidated", Boolean.toString(invalidated));
    }

    /**
     * 지정된 이름의 키가 AndroidKeyStore에 존재하는지 확인
     *
     * @param alias Keystore에 존재하는 키의 별칭(KeyName)
     * @return 키가 존재하면 true
     * @throws IOException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws CertificateException
     */
    public static boolean keystoreContainsAlias(String alias) throws
            IOException,
            KeyStoreException,
            NoSuchAlgorithmException,
            CertificateException {
        boolean result = false;
        KeyStore keyStoreObject = KeyStore.getInstance("AndroidKeyStore");
        keyStoreObject.load(null);
        result = keyStoreObject.containsAlias(alias);
        return result;
    }

    /**
     * 지정된 이름의 키를 AndroidKeyStore에서 삭제
     *
     * @param alias Keystore에 존재하는 키의 별칭(KeyName)
     */
    public static void keystoreDelete(String alias) {
        try {
            KeyStore keyStoreObject = KeyStore.getInstance("AndroidKeyStore");
            keyStoreObject.load(null);
            keyStoreObject.deleteEntry(alias);
        } catch(Exception dex) {

        }
    }

    /**
     * AndroidKeyStore에 Secret 키 생성
     *
     * @param alias Keystore에 저장할 키의 별칭(KeyName)
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     */
    public static void keystoreGenerateSecretKey(String alias) throws
            InvalidAlgorithmParameterException,
            NoSuchAlgorithmException,
            NoSuchProviderException {

        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(false) // 사용자 인증성 필요없음
                .setRandomizedEncryptionRequired(false) // 호출자가 지정한 IV 사용 허용
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder
                    .setInvalidatedByBiometricEnrollment(false);
        }
        generator.init(builder.build());
        generator.generateKey();
    }

    /**
     * AndroidKeyStore에 만들어진 비밀키로 복호화 Cipher 얻기
     *
     * @param context
     * @param alias Keystore에 존재하는 키의 별칭(KeyName)
     * @param iv Cipher 객체를 초기화시키는 IV
     * @return AES/CBC/PKCS7Padding 복호화 모드로 초기화된 Cipher 객체
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws UnrecoverableKeyException
     * @throws CertificateException
     * @throws NoSuchPaddingException
     */
    public static Cipher keystoreGetDecryptCipher(Context context, String alias, byte[] iv, boolean auth) throws
            IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            CertificateException,
            NoSuchPaddingException {
        int mode = Cipher.DECRYPT_MODE;
        Cipher cipher = null;
        KeyStore keyStoreObject = KeyStore.getInstance("AndroidKeyStore");
        keyStoreObject.load(null);

        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(mode, keyStoreObject.getKey(alias, null), new IvParameterSpec(iv));
        } catch (KeyPermanentlyInvalidatedException e) {
            setKeyInvalidated(context, true);
            throw e;
        }
        return cipher;
    }

    /**
     * 지정된 별칭으로 AndroidKeyStore에 비밀키를 생성한 후 암호화 Cipher 얻기
     *
     * @param context
     * @param alias Keystore에 저장할 키의 별칭(KeyName)
     * @param iv Cipher 객체를 초기화시키는 IV
     * @param auth 사용자 인증 필요 여부
     * @return AES/CBC/PKCS7Padding 암호화 모드로 초기화된 Cipher 객체
     * @throws IOException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws UnrecoverableKeyException
     * @throws CertificateException
     * @throws NoSuchPaddingException
     */
    public static Cipher keystoreGetEncryptCipher(Context context, String alias, byte[] iv, boolean auth) throws
            IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableKeyException,
            CertificateException,
            NoSuchPaddingException {
        int mode = Cipher.ENCRYPT_MODE;
        Cipher cipher = null;
        KeyStore keyStoreObject = KeyStore.getInstance("AndroidKeyStore");
        keyStoreObject.load(null);

        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(auth) // auth 값에 따라 사용자 인증 요구
                .setRandomizedEncryptionRequired(false) // 호출자가 지정한 IV 사용 허용
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder
                    .setInvalidatedByBiometricEnrollment(auth);
        }

        generator.init(builder.build());
        generator.generateKey();

        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(mode, keyStoreObject.getKey(alias, null), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * 지정된 이름의 Secret 키를 AndroidKeyStore에서 가져옴
     *
     * @param alias Keystore에 존재하는 키의 별칭(KeyName)
     * @return 지정된 별칭에 해당하는 Secret 키
     */
    public static SecretKey keystoreGetSecretKey(String alias) throws IOException,
            KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStoreObject = KeyStore.getInstance("AndroidKeyStore");
        keyStoreObject.load(null);
        return (SecretKey)keyStoreObject.getKey(alias, null);
    }

    /**
     * RSA 키를 생성 후 개인키와 공개키를 Object 배열 형태로 넘김
     * : 0 - 공개키
     * : 1 - 개인키
     */
    public static Object[] rsaKeyGenerator() {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", LordaraProvider.NAME);
            keyPairGenerator.initialize(2048);

            KeyPair kp = keyPairGenerator.generateKeyPair();
            return new Object[] {kp.getPublic(), kp.getPrivate()};
        } catch(Exception e) {
            Logger.d(KeyManager.class.getName(), "KeyManager.rsaKeyGenerator -> 사용자 키 쌍 생성 실패[Exception : " + e.getMessage() + "]");
        }
        return null;
    }

    public static void keystoreDelete(Context context, boolean authenticationRequired, String alias) {
        if(authenticationRequired || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isKeyInvalidated(context))) {
            // 인증이 필요한 키이거나 무효화된 키인 경우 삭제
            keystoreDelete(alias);
        }
    }
}
