/*
 * Converts between RC4Key objects and raw SecretKeySpec key specs. engineGenerateSecretX checks
 * the spec's algorithm name and RAW format before wrapping its bytes in a new RC4Key, and
 * engineGetKeySpec goes the other way. The translate methods rewrap the encoded bytes of any key
 * whose algorithm is exactly RC4.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RC4KeyFactory extends SecretKeyFactorySpi {

    /**
     * Accepts only an RC4Key with a requested class that is the cryptox SecretKeySpec or a
     * subclass of it; every other pair throws.
     */
    protected KeySpec engineGetKeySpec(com.lordara.cryptox.SecretKey key, Class keyspec)
            throws InvalidKeySpecException {
        // from RC4Key to SecretKeySpec
        if (key instanceof RC4Key &&
                com.lordara.cryptox.spec.SecretKeySpec.class.isAssignableFrom(keyspec)) {

            return new com.lordara.cryptox.spec.SecretKeySpec(key.getEncoded(), "RC4");
        }

        throw new InvalidKeySpecException("Only RC4Key => SecretKeySpec");
    }

    @Override
    protected com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec keyspec)
            throws InvalidKeySpecException {

        if (!(keyspec instanceof SecretKeySpec)) {
            throw new InvalidKeySpecException(keyspec.getClass().getName()
                    + " not valid for RC4.");
        }

        SecretKeySpec ks = (com.lordara.cryptox.spec.SecretKeySpec) (KeySpec) AutoJCE.toJCEX(keyspec);
        // Substring match: any algorithm name containing RC4 passes, whereas the translate methods
        // below require the name to equal RC4 exactly.
        if (ks.getAlgorithm().indexOf("RC4") == -1) {
            throw new InvalidKeySpecException("SecretKeySpec not for RC4");
        }

        if (!"RAW".equals(ks.getFormat())) {
            throw new InvalidKeySpecException(
                    "Unknown encoding format in KeySpec");
        }

        return new RC4Key(ks.getEncoded());
    }

    /**
     * Delegates to engineGenerateSecretX so both entry points apply the same checks.
     */
    @Override
    protected SecretKey engineGenerateSecret(KeySpec keyspec) throws
            InvalidKeySpecException {
        return engineGenerateSecretX(keyspec);
    }

    protected com.lordara.cryptox.SecretKey engineTranslateKeyX(com.lordara.cryptox.SecretKey key)
            throws InvalidKeyException {
        if (!key.getAlgorithm().equals("RC4")) {
            throw new InvalidKeyException("not a RC4 key");
        }
        return new RC4Key(key.getEncoded());
    }

    @Override
    protected SecretKey engineTranslateKey(SecretKey key)
            throws InvalidKeyException {
        if (!key.getAlgorithm().equals("RC4")) {
            throw new InvalidKeyException("not a RC4 key");
        }
        return new RC4Key(key.getEncoded());
    }

}
