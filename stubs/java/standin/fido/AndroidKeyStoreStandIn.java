// Stand-in for the platform's "AndroidKeyStore" JCA provider, which Robolectric lacks: an in-memory key store and AES key generator, installed by the host (test or start harness).
package standin.fido;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the platform's "AndroidKeyStore" JCA provider (hardware-backed key store), which
 * Robolectric's JVM lacks: an in-memory key store of secret keys by alias, and the AES key
 * generator that creates a key for the alias of a KeyGenParameterSpec, and the AES/CBC/PKCS7Padding
 * cipher that uses its keys (their material never leaves the store). A key bound to user
 * authentication and invalidated by biometric enrollment is permanently invalidated when the
 * host's fingerprints change (biometricsChanged()); the cipher then refuses it with
 * KeyPermanentlyInvalidatedException, as the platform does. The prompt itself is Robolectric's
 * BiometricPrompt. The host installs it (install()), as the platform does on a device.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    static final Map<String, Key> keys = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "AndroidKeyStore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
        put("Cipher.AES/CBC/PKCS7Padding", StoreCipher.class.getName());
        put("Cipher.AES/CBC/PKCS7Padding SupportedKeyClasses", StoreKey.class.getName());
    }

    /** First in the provider list: the JCA's delayed selection tries it first for its own keys only. */
    public static synchronized void install() {
        Provider installed = Security.getProvider("AndroidKeyStore");
        if (installed != null && installed.getClass() == AndroidKeyStoreStandIn.class)
            return;
        if (installed != null)
            Security.removeProvider("AndroidKeyStore");
        Security.insertProviderAt(new AndroidKeyStoreStandIn(), 1);
    }

    /** The host's fingerprints were deleted or another one enrolled. */
    public static void biometricsChanged() {
        for (Key key : keys.values()) {
            if (key instanceof StoreKey && ((StoreKey) key).userAuthentication && ((StoreKey) key).invalidatedByEnrollment)
                ((StoreKey) key).invalidated = true;
        }
    }

    /** A key kept in the store: usable only through StoreCipher. */
    public static final class StoreKey implements SecretKey {
        final byte[] material;
        final boolean userAuthentication;
        final boolean invalidatedByEnrollment;
        volatile boolean invalidated;

        StoreKey(byte[] material, boolean userAuthentication, boolean invalidatedByEnrollment) {
            this.material = material;
            this.userAuthentication = userAuthentication;
            this.invalidatedByEnrollment = invalidatedByEnrollment;
        }

        @Override
        public String getAlgorithm() {
            return "AES";
        }

        @Override
        public String getFormat() {
            return null;
        }

        @Override
        public byte[] getEncoded() {
            return null;
        }
    }

    public static final class StoreCipher extends CipherSpi {
        private Cipher cipher;

        private void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            if (!(key instanceof StoreKey))
                throw new InvalidKeyException("not a key of this store");
            // Only the invalidation flag is checked here; whether the user has authenticated is
            // never checked, whereas the platform refuses an operation with a user-authentication
            // key until the user has authenticated.
            if (((StoreKey) key).invalidated)
                throw new KeyPermanentlyInvalidatedException();
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            } catch (GeneralSecurityException e) {
                throw new InvalidKeyException(e);
            }
            // A caller's IV is passed through even when encrypting, whereas the platform by
            // default refuses a caller-chosen IV for encryption; the purposes, block modes and
            // paddings of the key's spec are not kept, so they are not enforced here as they are
            // on the platform.
            cipher.init(opmode, new SecretKeySpec(((StoreKey) key).material, "AES"), params, random);
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 16;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher == null ? null : cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher == null ? null : cipher.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                init(opmode, key, null, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            try {
                init(opmode, key, params == null ? null : params.getParameterSpec(javax.crypto.spec.IvParameterSpec.class), random);
            } catch (java.security.spec.InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return cipher.update(input, offset, len);
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException {
            return cipher.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return keys.get(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Always null here, whereas the platform gives the date the key entry was created.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            keys.put(alias, key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(keys.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return keys.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private boolean userAuthentication;
        private boolean invalidatedByEnrollment;
        /**
         * 256 bits when the spec names no size, whereas the platform's AES generator defaults to
         * 128.
         */
        private int size = 256;
        private SecureRandom random = new SecureRandom();

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec needed");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec))
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec needed");
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            alias = spec.getKeystoreAlias();
            userAuthentication = spec.isUserAuthenticationRequired();
            invalidatedByEnrollment = spec.isInvalidatedByBiometricEnrollment();
            if (spec.getKeySize() > 0)
                size = spec.getKeySize();
            if (random != null)
                this.random = random;
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("KeyGenParameterSpec needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] key = new byte[size / 8];
            random.nextBytes(key);
            SecretKey secretKey = new StoreKey(key, userAuthentication, invalidatedByEnrollment);
            keys.put(alias, secretKey);
            return secretKey;
        }
    }
}
