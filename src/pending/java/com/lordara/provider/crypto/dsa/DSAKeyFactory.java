package com.lordara.provider.crypto.dsa;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Converts between this provider's DSA key objects and key specs. The supported specs are
 * component specs (x or y with p, q, g) and the encoded PKCS#8 or X.509 forms.
 */
public class DSAKeyFactory extends KeyFactorySpi
{
    public DSAKeyFactory()
    {
    }

    /*
     * Converts the given (decoded) DSA private key with a specification to an
     * object that corresponds to and can be used by the JCA.
     */
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec)
            throws InvalidKeySpecException
    {
        try
        {
            // A component spec is built from x, p, q and g. A PKCS#8 spec is parsed by
            // DSAPrivateKeyImpl. An InvalidKeyException from either is rethrown as
            // InvalidKeySpecException with the same message.
            if (keySpec instanceof DSAPrivateKeySpec)
            {
                DSAPrivateKeySpec dsaPrivateKeySpec = (DSAPrivateKeySpec) keySpec;
                return new DSAPrivateKeyImpl(dsaPrivateKeySpec.getX(),
                        dsaPrivateKeySpec.getP(), dsaPrivateKeySpec.getQ(),
                        dsaPrivateKeySpec.getG());
            }
            else if (keySpec instanceof PKCS8EncodedKeySpec)
            {
                PKCS8EncodedKeySpec pkcs8KeySpec = (PKCS8EncodedKeySpec) keySpec;
                return new DSAPrivateKeyImpl(pkcs8KeySpec.getEncoded());
            }
            else
                throw new InvalidKeySpecException(
                        "Inappropriate key specification");
        }
        catch (InvalidKeyException e)
        {
            throw new InvalidKeySpecException(
                    "Inappropriate key specification: " + e.getMessage());
        }
    }

    /*
     * Converts the given (decoded) DSA public key with a specification to an
     * object that corresponds to and can be used by the JCA.
     */
    protected PublicKey engineGeneratePublic(KeySpec keySpec)
            throws InvalidKeySpecException
    {
        try
        {
            // A component spec is built from y, p, q and g. An X.509 spec is parsed by
            // DSAPublicKeyImpl. Parse errors surface as InvalidKeySpecException.
            if (keySpec instanceof DSAPublicKeySpec)
            {
                DSAPublicKeySpec dsaPublicKeySpec = (DSAPublicKeySpec) keySpec;
                return new DSAPublicKeyImpl(dsaPublicKeySpec.getY(),
                        dsaPublicKeySpec.getP(), dsaPublicKeySpec.getQ(),
                        dsaPublicKeySpec.getG());
            }
            else if (keySpec instanceof X509EncodedKeySpec)
            {
                X509EncodedKeySpec x509KeySpec = (X509EncodedKeySpec) keySpec;
                return new DSAPublicKeyImpl(x509KeySpec.getEncoded());
            }
            else
                throw new InvalidKeySpecException(
                        "Inappropriate key specification");
        }
        catch (InvalidKeyException e)
        {
            throw new InvalidKeySpecException(
                    "Inappropriate key specification: " + e.getMessage());
        }
    }

    /*
     * Generates a key specification from a DSA private or public key of this
     * provider. Depending on the requested specification class, either the
     * key material or the X.509 (public) or PKCS#8 (private) encoding of the key is returned.
     */
    protected KeySpec engineGetKeySpec(Key key, Class keySpec)
            throws InvalidKeySpecException
    {
        try
        {
            // Only this provider's key classes are handled here. Any other key, including another
            // DSA implementation, falls through to the final rejection.
            if (key instanceof DSAPublicKeyImpl)
            {
                // The requested class is compared against classes loaded by name from the
                // java.security.spec package. It matches if it is that class or a subclass. If either
                // name cannot be loaded, the call fails with InvalidKeySpecException.
                Class dsaKeySpec = Class.forName("java.security.spec.DSAPublicKeySpec");
                Class x509KeySpec = Class.forName("java.security.spec.X509EncodedKeySpec");

                if (dsaKeySpec.isAssignableFrom(keySpec))
                {
                    DSAPublicKey dsaPubliceKey = (DSAPublicKey) key;
                    DSAParams dsaKeyParams = dsaPubliceKey.getParams();

                    return new DSAPublicKeySpec(dsaPubliceKey.getY(), dsaKeyParams
                            .getP(), dsaKeyParams.getQ(), dsaKeyParams.getG());
                }
                else if (x509KeySpec.isAssignableFrom(keySpec))
                {
                    return new X509EncodedKeySpec(key.getEncoded());
                }
                else
                {
                    throw new InvalidKeySpecException("Inappropriate key specification");
                }
            }
            else if (key instanceof DSAPrivateKeyImpl)
            {
                // Looks up the private spec classes by name, as the public branch does. A match on the
                // first name yields a DSAPrivateKeySpec built from x and the key's p, q and g. A match
                // on the second wraps the key's encoding in a PKCS8EncodedKeySpec.
                Class dsaKeySpec = Class.forName("java.security.spec.DSAPrivateKeySpec");
                Class x509KeySpec = Class.forName("java.security.spec.PKCS8EncodedKeySpec");

                if (dsaKeySpec.isAssignableFrom(keySpec))
                {
                    DSAPrivateKey dsaPrivateKey = (DSAPrivateKey) key;
                    DSAParams dsaKeyParams = dsaPrivateKey.getParams();
                    return new DSAPrivateKeySpec(dsaPrivateKey.getX(), dsaKeyParams
                            .getP(), dsaKeyParams.getQ(), dsaKeyParams.getG());
                }
                else if (x509KeySpec.isAssignableFrom(keySpec))
                {
                    return new PKCS8EncodedKeySpec(key.getEncoded());
                }
                else
                {
                    throw new InvalidKeySpecException("Inappropriate key specification");
                }
            }
            else
                throw new InvalidKeySpecException(
                        "Inappropriate key specification");
        }
        catch (ClassNotFoundException e)
        {
            throw new InvalidKeySpecException("Unsupported key specification: "
                    + e.getMessage());
        }
    }

    /**
     * This call is used to translate an object of a foreign key into an object
     * of DSA key for the JCA. For a key of this provider, this method will
     * return the same key.
     */
    protected Key engineTranslateKey(Key key) throws InvalidKeyException
    {
        // Keys of this provider come back as the same object. Other DSA keys are turned into a
        // component spec and rebuilt. Non-DSA keys, including null, are rejected.
        try
        {
            if (key instanceof DSAPublicKey)
            {
                if (key instanceof DSAPublicKeyImpl)
                {
                    return key;
                }
                else
                {
                    DSAPublicKey dsaPublicKey = (DSAPublicKey) key;
                    DSAParams dsaKeyParams = dsaPublicKey.getParams();
                    DSAPublicKeySpec dsaPublicKeySpec = new DSAPublicKeySpec(dsaPublicKey.getY(),
                            dsaKeyParams.getP(), dsaKeyParams.getQ(), dsaKeyParams.getG());
                    return engineGeneratePublic(dsaPublicKeySpec);
                }
            }
            else if (key instanceof DSAPrivateKey)
            {
                if (key instanceof DSAPrivateKeyImpl)
                {
                    return key;
                }
                else
                {
                    DSAPrivateKey dsaPrivateKey = (DSAPrivateKey) key;
                    DSAParams dsaKeyParams = dsaPrivateKey.getParams();
                    DSAPrivateKeySpec dsaPrivateKeySpec = new DSAPrivateKeySpec(dsaPrivateKey.getX(),
                            dsaKeyParams.getP(), dsaKeyParams.getQ(), dsaKeyParams.getG());
                    return engineGeneratePrivate(dsaPrivateKeySpec);
                }
            }
            else
                throw new InvalidKeyException("Wrong algorithm type");
        }
        catch (InvalidKeySpecException e)
        {
            // Spec errors are reported as InvalidKeyException and keep the original message.
            throw new InvalidKeyException("Cannot translate key: "
                    + e.getMessage());
        }
    }
}
