/*
 * Converts between RC5Key objects and two kinds of key spec, RC5KeySpec and raw SecretKeySpec.
 * engineGenerateSecretX builds an RC5Key from either kind, checking algorithm name and RAW format
 * only for SecretKeySpec. engineGetKeySpec turns an RC5Key back into whichever spec class is
 * requested. The translate methods rewrap the encoded bytes of a key whose algorithm equals RC5
 * exactly.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.spec.RC5KeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class RC5KeyFactory extends SecretKeyFactorySpi {

    protected KeySpec engineGetKeySpec(com.lordara.cryptox.SecretKey key,
            Class keyspec) throws InvalidKeySpecException {
        // from RC5Key to SecretKeySpec
        if (key instanceof RC5Key) {

            // Checked before RC5KeySpec; a requested class matching neither, or a key that is not
            // an RC5Key, falls through to the final throw.
            if (com.lordara.cryptox.spec.SecretKeySpec.class.isAssignableFrom(keyspec)) {

                return new com.lordara.cryptox.spec.SecretKeySpec(key.getEncoded(), "RC5");

            } else if (RC5KeySpec.class.isAssignableFrom(keyspec)) {

                // The RC5KeySpec constructor can reject the key bytes with InvalidKeyException,
                // which is rethrown as InvalidKeySpecException, the only checked exception this
                // method declares.
                try {
                    return new com.lordara.provider.crypto.spec.RC5KeySpec(key.getEncoded());
                } catch (java.security.InvalidKeyException ex) {
                    throw new InvalidKeySpecException(ex.toString());
                }
            }
        }

        throw new InvalidKeySpecException("not implemented");
    }

    @Override
    protected com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec keyspec)
            throws InvalidKeySpecException {

        // RC5KeySpec is tested first
        if (keyspec instanceof com.lordara.provider.crypto.spec.RC5KeySpec) {

            com.lordara.provider.crypto.spec.RC5KeySpec ks = (com.lordara.provider.crypto.spec.RC5KeySpec) keyspec;
            // These bytes go into the RC5Key without the name and format checks applied to
            // SecretKeySpec below.
            byte[] kbuf = ks.getKey();
            return new com.lordara.provider.crypto.cipher.RC5Key(kbuf);

        } else if (keyspec instanceof SecretKeySpec) {

            SecretKeySpec ks = (com.lordara.cryptox.spec.SecretKeySpec) (KeySpec) AutoJCE.toJCEX(keyspec);
            // Any algorithm name containing RC5 as a substring is accepted.
            if (ks.getAlgorithm().indexOf("RC5") == -1) {
                throw new InvalidKeySpecException("SecretKeySpec not for RC5");
            }

            if (!"RAW".equals(ks.getFormat())) {
                throw new InvalidKeySpecException(
                        "Unknown encoding format in KeySpec");
            }

            return new RC5Key(ks.getEncoded());

        }

        throw new InvalidKeySpecException(keyspec.getClass().getName()
                + " not valid for RC5.");
    }

    @Override
    protected SecretKey engineGenerateSecret(KeySpec keyspec) throws
            InvalidKeySpecException {
        return engineGenerateSecretX(keyspec);
    }

    protected com.lordara.cryptox.SecretKey engineTranslateKeyX(com.lordara.cryptox.SecretKey key)
            throws InvalidKeyException {
        if (!key.getAlgorithm().equals("RC5")) {
            throw new InvalidKeyException("not a RC5 key");
        }
        return new RC5Key(key.getEncoded());
    }

    @Override
    protected SecretKey engineTranslateKey(SecretKey key)
            throws InvalidKeyException {
        if (!key.getAlgorithm().equals("RC5")) {
            throw new InvalidKeyException("not a RC5 key");
        }
        return new RC5Key(key.getEncoded());
    }
}
