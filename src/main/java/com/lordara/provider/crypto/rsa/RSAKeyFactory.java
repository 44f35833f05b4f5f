/*
 * Converts between RSA key objects and key specifications for the provider's key factory.
 * Component specs (modulus, exponents, CRT values) and encoded specs (X.509, PKCS#8, bare PKCS#1
 * private keys) become the package's RSAPublicKeyImpl, RSAPrivateCrtKeyImpl or RSAPrivateKeyImpl,
 * and keys go back out as component or encoded specs. The algorithmID field is set at construction
 * and handed to every key built from components or from wrapped PKCS#1 bytes. Translating a
 * foreign key chains the two directions: a component spec is extracted from the key and fed back
 * into the generate methods.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.cryptox.KeyFactorySpi;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.spec.PKCS1EncodedPrivateKeySpec;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RSAKeyFactory extends KeyFactorySpi {

  /**
   * Algorithm identifier attached to keys built from components and used to wrap PKCS#1 private
   * key bytes; nothing in this class changes it after construction.
   */
  private AlgorithmID algorithmID;

  public RSAKeyFactory() {
    // Default identifier: this OID string with null parameters; the same string is one of the two
    // OIDs the X.509 public key check accepts.
    algorithmID = new AlgorithmID("1.2.840.113549.1.1.1", null);
  }

  public RSAKeyFactory(AlgorithmID algorithmID) {
    this.algorithmID = algorithmID;
  }

  /**
   * Picks a branch by the spec's runtime type; every InvalidKeyException raised inside, including
   * the one for an unsupported spec type, surfaces as InvalidKeySpecException with its message
   * appended.
   */
  protected PrivateKey _engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
    try {
      // The CRT test must come before the plain RSAPrivateKeySpec test, because
      // RSAPrivateCrtKeySpec is a subclass of it and would otherwise lose its CRT fields.
      if (keySpec instanceof RSAPrivateCrtKeySpec) {
        RSAPrivateCrtKeySpec rsaKeySpec = (RSAPrivateCrtKeySpec) keySpec;
        return new RSAPrivateCrtKeyImpl(rsaKeySpec.getModulus(), rsaKeySpec.getPublicExponent(),
            rsaKeySpec.getPrivateExponent(), rsaKeySpec.getPrimeP(), rsaKeySpec.getPrimeQ(),
            rsaKeySpec.getPrimeExponentP(), rsaKeySpec.getPrimeExponentQ(),
            rsaKeySpec.getCrtCoefficient(), algorithmID);
      } else if (keySpec instanceof RSAPrivateKeySpec) {
        RSAPrivateKeySpec rsaKeySpec = (RSAPrivateKeySpec) keySpec;
        return new RSAPrivateKeyImpl(rsaKeySpec.getModulus(), rsaKeySpec.getPrivateExponent(),
            algorithmID);
      } else if (keySpec instanceof PKCS8EncodedKeySpec) {
        PKCS8EncodedKeySpec rsaKeySpec = (PKCS8EncodedKeySpec) keySpec;
        try {
          // PKCS#8 bytes are first parsed as a full CRT key; if that constructor rejects them with
          // InvalidKeyException, the same bytes are parsed again as a modulus-and-exponent-only
          // key.
          return new RSAPrivateCrtKeyImpl(rsaKeySpec.getEncoded());
        } catch (InvalidKeyException invE) {
          return new RSAPrivateKeyImpl(rsaKeySpec.getEncoded());
        }
      } else if (keySpec instanceof PKCS1EncodedPrivateKeySpec) {
        PKCS1EncodedPrivateKeySpec rsaKeySpec = (PKCS1EncodedPrivateKeySpec) keySpec;
        // A PKCS#1 spec holds only the bare RSAPrivateKey structure, so it is wrapped in a
        // PrivateKeyInfo with this factory's algorithmID to give the PKCS#8 form the key
        // constructors take.
        PrivateKeyInfo pki = new PrivateKeyInfo();
        pki.setPrivateKey(rsaKeySpec.getEncoded());
        pki.setPrivateKeyAlgorithm(algorithmID);

        // Try the CRT form first, fall back to the plain private key form
        try {
          try {
            return new RSAPrivateCrtKeyImpl(pki.getEncoded());
          } catch (ASN1Exception asn1E) {
            // Turning ASN1Exception into InvalidKeyException here is what lets the outer catch
            // fall back to the plain key form when encoding fails.
            throw new InvalidKeyException(asn1E.getMessage());
          }
        } catch (InvalidKeyException invE) {
          try {
            return new RSAPrivateKeyImpl(pki.getEncoded());
          } catch (ASN1Exception asn1E) {
            // A failure in the fallback is also an InvalidKeyException, so it reaches the
            // method-wide handler.
            throw new InvalidKeyException(asn1E.getMessage());
          }
        }
      } else {
        throw new InvalidKeyException("Inappropriate key specification");
      }
    } catch (InvalidKeyException invalidKeyE) {
      throw new InvalidKeySpecException("Inappropriate key specification: "
          + invalidKeyE.getMessage());
    }
  }

  /**
   * Builds a public key from RSAPublicKeySpec components or from X.509 SubjectPublicKeyInfo bytes;
   * ASN1 parse errors become InvalidKeySpecException with a fixed message.
   */
  protected PublicKey _engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
    try {
      if (keySpec instanceof RSAPublicKeySpec) {
        RSAPublicKeySpec rsaKeySpec = (RSAPublicKeySpec) keySpec;
        return new RSAPublicKeyImpl(rsaKeySpec.getModulus(), rsaKeySpec.getPublicExponent(),
            algorithmID);
      } else if (keySpec instanceof X509EncodedKeySpec) {
        // The X.509 bytes are parsed once only to read the algorithm OID, then handed whole to
        // RSAPublicKeyImpl; only the default OID string and the one ending in .10 are accepted.
        String oid = new PublicKeyInfo(((X509EncodedKeySpec) keySpec).getEncoded()).getAlg();
        if (oid.equals("1.2.840.113549.1.1.1")
            || oid.equals("1.2.840.113549.1.1.10")) {
          return new RSAPublicKeyImpl(((X509EncodedKeySpec) keySpec).getEncoded(), algorithmID);
        } else {
          // Thrown as InvalidKeySpecException directly, so it skips the message prefix added
          // below; the handlers there catch only InvalidKeyException and ASN1Exception.
          throw new InvalidKeySpecException("key is not RSA public key");
        }
      } else if (keySpec instanceof X509EncodedKeySpec) {
        String oid = new PublicKeyInfo(((X509EncodedKeySpec) keySpec).getEncoded()).getAlg();
        if (oid.equals("1.2.840.113549.1.1.1")
            || oid.equals("1.2.840.113549.1.1.10")) {
          return new RSAPublicKeyImpl(((X509EncodedKeySpec) keySpec).getEncoded(), algorithmID);
        } else {
          throw new InvalidKeySpecException("key is not RSA public key");
        }
      } else {
        throw new InvalidKeyException("Inappropriate key specification");
      }
    } catch (InvalidKeyException invalidKeyE) {
      throw new InvalidKeySpecException("Inappropriate key specification: "
          + invalidKeyE.getMessage());
    } catch (ASN1Exception asn1E) {
      throw new InvalidKeySpecException("key spec is Illegal encoded spec");
    }
  }

  /**
   * Exports a key as the requested spec class. isAssignableFrom accepts the named spec class or
   * any subclass of it. Keys of other types and unsupported spec classes throw
   * InvalidKeySpecException.
   */
  protected KeySpec _engineGetKeySpec(Key key, Class keySpec) throws InvalidKeySpecException {
    try {
      if (key instanceof RSAPublicKey) {
        Class rsaPublicKeySpecClass = Class.forName("java.security.spec.RSAPublicKeySpec");
        Class x509EncodedKeySpecClass = Class.forName("java.security.spec.X509EncodedKeySpec");
        if (rsaPublicKeySpecClass.isAssignableFrom(keySpec)) {
          RSAPublicKey rsaKey = (RSAPublicKey) key;
          return new RSAPublicKeySpec(rsaKey.getModulus(), rsaKey.getPublicExponent());
        } else if (x509EncodedKeySpecClass.isAssignableFrom(keySpec)) {
          return new X509EncodedKeySpec(key.getEncoded());
        } else {
          throw new InvalidKeySpecException("Inappropriate key specification");
        }
      } else if (key instanceof RSAPrivateCrtKey) {
        // This branch sits before the RSAPrivateKey one because a CRT key also implements that
        // interface and would otherwise be exported without its CRT values; for a CRT key only the
        // component spec and the PKCS#1 spec are handled.
        RSAPrivateCrtKey rsaKey = (RSAPrivateCrtKey) key;
        Class privateKeySpecClass = Class.forName("java.security.spec.RSAPrivateKeySpec");
        if (privateKeySpecClass.isAssignableFrom(keySpec)) {
          // Even when plain RSAPrivateKeySpec is requested, the full CRT spec is returned, which
          // is still an instance of the requested type; a request for RSAPrivateCrtKeySpec also
          // passes this test.
          return new RSAPrivateCrtKeySpec(rsaKey.getModulus(), rsaKey.getPublicExponent(),
              rsaKey.getPrivateExponent(), rsaKey.getPrimeP(), rsaKey.getPrimeQ(),
              rsaKey.getPrimeExponentP(), rsaKey.getPrimeExponentQ(), rsaKey.getCrtCoefficient());
        } else if (PKCS1EncodedPrivateKeySpec.class.isAssignableFrom(keySpec)) {
          // The key is rebuilt as this package's CRT implementation so its PKCS#8 encoding is
          // available; the privateKey field of that PrivateKeyInfo carries the PKCS#1 structure.
          PrivateKey tmpk = new RSAPrivateCrtKeyImpl(rsaKey.getModulus(),
              rsaKey.getPublicExponent(), rsaKey.getPrivateExponent(), rsaKey.getPrimeP(),
              rsaKey.getPrimeQ(), rsaKey.getPrimeExponentP(), rsaKey.getPrimeExponentQ(),
              rsaKey.getCrtCoefficient());
          try {
            PrivateKeyInfo pki = new PrivateKeyInfo(tmpk.getEncoded());
            return new PKCS1EncodedPrivateKeySpec(pki.getPrivateKey());
          } catch (ASN1Exception e) {
          }
          return null;
        } else {
          throw new InvalidKeySpecException("Inappropriate key specification");
        }
      } else if (key instanceof RSAPrivateKey) {
        Class rsaPrivateKeySpecClass = Class.forName("java.security.spec.RSAPrivateKeySpec");
        Class pkcs8EncodedKeySpecClass = Class.forName("java.security.spec.PKCS8EncodedKeySpec");
        if (rsaPrivateKeySpecClass.isAssignableFrom(keySpec)) {
          RSAPrivateKey rsaKey = (RSAPrivateKey) key;
          return new RSAPrivateKeySpec(rsaKey.getModulus(), rsaKey.getPrivateExponent());
        } else if (pkcs8EncodedKeySpecClass.isAssignableFrom(keySpec)) {
          // Plain private keys export their own getEncoded bytes as the PKCS#8 spec.
          return new PKCS8EncodedKeySpec(key.getEncoded());
        } else {
          throw new InvalidKeySpecException("Inappropriate key specification");
        }
      } else
        throw new InvalidKeySpecException("Inappropriate key specification");
    } catch (ClassNotFoundException classNotFoundE) {
      // Class.forName looks up the JDK spec classes by name; a failed lookup is reported as an
      // unsupported spec.
      throw new InvalidKeySpecException("Unsupported key specification: "
          + classNotFoundE.getMessage());
    }
  }

  /**
   * Keys already of the matching Impl class are returned unchanged; others are exported as
   * component specs through _engineGetKeySpec and rebuilt by the generate methods, which attach
   * this factory's algorithmID. Example: a foreign CRT key asks for RSAPrivateCrtKeySpec, passes
   * the RSAPrivateKeySpec test, and comes back as RSAPrivateCrtKeyImpl.
   */
  protected Key _engineTranslateKey(Key key) throws InvalidKeyException {
    try {
      if (key instanceof RSAPublicKey) {
        if (key instanceof RSAPublicKeyImpl) {
          return key;
        } else {
          return _engineGeneratePublic((RSAPublicKeySpec) _engineGetKeySpec(key,
              RSAPublicKeySpec.class));
        }
      } else if (key instanceof RSAPrivateCrtKey) {
        // CRT keys are tested before plain private keys for the same subtype reason as in
        // _engineGetKeySpec.
        if (key instanceof RSAPrivateCrtKeyImpl) {
          return key;
        } else {
          return _engineGeneratePrivate((RSAPrivateCrtKeySpec) _engineGetKeySpec(key,
              RSAPrivateCrtKeySpec.class));
        }
      } else if (key instanceof RSAPrivateKey) {
        if (key instanceof RSAPrivateKeyImpl) {
          return key;
        } else {
          return _engineGeneratePrivate((RSAPrivateKeySpec) _engineGetKeySpec(key,
              RSAPrivateKeySpec.class));
        }
      } else {
        throw new InvalidKeyException("Wrong algorithm type");
      }
    } catch (InvalidKeySpecException invalidKeySpecE) {
      // Spec failures from the round trip are re-reported as InvalidKeyException, the type this
      // method declares.
      throw new InvalidKeyException("Cannot translate key: " + invalidKeySpecE.getMessage());
    }
  }
}
