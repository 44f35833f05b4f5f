/*
 * Generates RSA key pairs from two probable primes of about half the requested size each, a
 * private exponent taken modulo lcm(p-1, q-1), and the CRT values, all held in the generator's
 * fields. The components become keys through the provider's KeyFactory, and a pair-wise
 * encrypt/decrypt test checks the pair before it is returned. _initialize sets the key size and
 * random source, and changePublicExponent sets the public exponent; the constructor gives
 * defaults. engineZeroize overwrites the stored components and also runs when the consistency test
 * fails.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.KeyPairGenerator;
import com.lordara.cryptox.Zeroizable;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAKeyPairGenerator extends KeyPairGenerator {

  /**
   * Null until _initialize supplies one; _generateKeyPair requests a HASHDRBGSHA256 generator from
   * the provider if it is still null.
   */
  SecureRandom random = null;
  String algorithmName;
  int keySize;

  /**
   * Components of the last generated key, kept between calls until engineZeroize replaces them
   * with zero.
   */
  BigInteger modulus = null;
  BigInteger publicExponent = null;
  BigInteger privateExponent = null;
  BigInteger primeP = null;
  BigInteger primeQ = null;
  BigInteger primeExponentP = null;
  BigInteger primeExponentQ = null;
  BigInteger crtCoefficient = null;

  BigInteger ONE = new BigInteger("1");

  boolean genParam;

  public RSAKeyPairGenerator() {
    this("RSA");
  }

  public RSAKeyPairGenerator(String algorithmName) {
    super(algorithmName);

    this.algorithmName = algorithmName;
    keySize = 2048;
    // The big-endian magnitude 1,0,1 gives 65536 + 1 = 65537.
    publicExponent = new BigInteger(1, new byte[] {1, 0, 1});
  }

  /**
   * Builds the pair from the current component fields through the provider's KeyFactory for
   * algorithmName; any failure, including a missing provider or algorithm, is rethrown as a
   * RuntimeException with a fixed message.
   */
  private KeyPair getKeyInstance() {
    RSAPrivateCrtKeySpec privateKeySpec =
        new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ,
            primeExponentP, primeExponentQ, crtCoefficient);

    RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);

    try {
      KeyFactory keyFactory = KeyFactory.getInstance(algorithmName, LordaraProvider.NAME);
      PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);
      PublicKey pubKey = keyFactory.generatePublic(publicKeySpec);

      return new KeyPair(pubKey, privateKey);
    } catch (Exception e) {
      throw new RuntimeException("RSA not installed");
    }
  }

  protected KeyPair _generateKeyPair() {
    int n = keySize;
    // p gets the extra bit when the size is odd: 2048 gives pLength 1024 and qLength 1024, while
    // 2047 gives 1024 and 1023.
    int pLength = (n + 1) / 2;
    int qLength = n - pLength;
    BigInteger lcm = null, phiP = null, phiQ = null, phi = null;

    // A caller-supplied random goes through LordaraProvider.checkKSXRandom before use; only when
    // none was supplied is the provider's generator requested, and a failure there is wrapped in a
    // RuntimeException.
    if (random == null) {
      try {
        random = com.lordara.cryptox.SecureRandom.getInstance("HASHDRBGSHA256", LordaraProvider.NAME);
      } catch (Exception e) {
        throw new RuntimeException("[A] HASHDRBGSHA256 \u745c? ?\u044a?\u247a???? ???\ub4ec????.", e);
      }
    } else {
      LordaraProvider.checkKSXRandom(random);
    }
    try {
      while (true) {
        // BigInteger(bitLength, 50, random) yields a probable prime of exactly pLength bits with
        // error chance at most 2^-50. setBit(0) forces it odd, so clearing bit 0 gives p-1. The
        // prime is redrawn until gcd(p-1, e) is 1, which e needs in order to have an inverse
        // modulo lcm(p-1, q-1).
        primeP = new BigInteger(pLength, 50, this.random);
        primeP = primeP.setBit(0);
        if (primeP.clearBit(0).gcd(publicExponent).compareTo(ONE) == 0) {
          break;
        }
      }
      phiP = primeP.clearBit(0);

      while (true) {
        primeQ = new BigInteger(qLength, 50, this.random);
        primeQ = primeQ.setBit(0);
        if (primeQ.clearBit(0).gcd(publicExponent).compareTo(ONE) == 0) {
          break;
        }

      }
      phiQ = primeQ.clearBit(0);
      // A pLength-bit and a qLength-bit number multiply to pLength+qLength bits or one fewer; for
      // example, two 1024-bit primes give 2047 or 2048 bits, which is why the loop below may
      // redraw.
      modulus = primeP.multiply(primeQ);
      phi = phiP.multiply(phiQ);
      // lcm(p-1, q-1) = (p-1)(q-1) / gcd(p-1, q-1). d is e's inverse modulo this value, and dP, dQ
      // and qInv = q^-1 mod p are the CRT values the private key spec carries.
      lcm = phi.divide(phiP.gcd(phiQ));
      privateExponent = publicExponent.modInverse(lcm);

      primeExponentP = privateExponent.mod(phiP);
      primeExponentQ = privateExponent.mod(phiQ);
      crtCoefficient = primeQ.modInverse(primeP);

      // Regenerate until the modulus length equals the requested key size
      while (modulus.bitLength() != n) {
        while (true) {

          // Repeats the steps above exactly, so the d, dP, dQ and qInv left in the fields match
          // the final p and q.
          primeP = new BigInteger(pLength, 50, this.random);
          primeP = primeP.setBit(0);
          if (primeP.clearBit(0).gcd(publicExponent).compareTo(ONE) == 0) {
            break;
          }
        }
        phiP = primeP.clearBit(0);

        while (true) {

          primeQ = new BigInteger(qLength, 50, this.random);
          primeQ = primeQ.setBit(0);
          if (primeQ.clearBit(0).gcd(publicExponent).compareTo(ONE) == 0) {
            break;
          }

        }
        phiQ = primeQ.clearBit(0);
        modulus = primeP.multiply(primeQ);
        phi = phiP.multiply(phiQ);
        lcm = phi.divide(phiP.gcd(phiQ));
        privateExponent = publicExponent.modInverse(lcm);

        primeExponentP = privateExponent.mod(phiP);
        primeExponentQ = privateExponent.mod(phiQ);
        crtCoefficient = primeQ.modInverse(primeP);

      }
      // The pair is returned only after the consistency test passes; a KSXRuntimeException from it
      // is rethrown unchanged.
      KeyPair keyPair = getKeyInstance();

      testPairWiseConsistencyTest(keyPair);

      return keyPair;
    } catch (KSXRuntimeException e) {
      throw e;
    } finally {
      if (phi != null)
        phi = BigInteger.ZERO;
      if (phiP != null)
        phiP = BigInteger.ZERO;
      if (phiQ != null)
        phiQ = BigInteger.ZERO;
      if (lcm != null)
        lcm = BigInteger.ZERO;
    }

  }


  /**
   * The random source is not checked here; _generateKeyPair checks it when it is used.
   */
  protected void _initialize(int keySize, SecureRandom random) {
    this.keySize = keySize;
    this.random = random;
  }

  public void changePublicExponent(int publicExponent) {
    // Decimal string conversion of the int, so 3 becomes BigInteger 3; it is used by the gcd
    // checks and the inverse in the next generation.
    this.publicExponent = new BigInteger("" + publicExponent);
  }

  protected void _initialize(AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidAlgorithmParameterException {
    // Initialisation from a parameter spec is not supported; every call throws.
    throw new InvalidAlgorithmParameterException();
  }

  /**
   * Replaces each non-null component field, publicExponent included, with BigInteger.ZERO; a
   * random of the library's own SecureRandom type is also zeroized.
   */
  protected void engineZeroize() {
    if (modulus != null)
      modulus = BigInteger.ZERO;
    if (publicExponent != null)
      publicExponent = BigInteger.ZERO;
    if (privateExponent != null)
      privateExponent = BigInteger.ZERO;
    if (primeP != null)
      primeP = BigInteger.ZERO;
    if (primeQ != null)
      primeQ = BigInteger.ZERO;
    if (primeExponentP != null)
      primeExponentP = BigInteger.ZERO;
    if (primeExponentQ != null)
      primeExponentQ = BigInteger.ZERO;
    if (crtCoefficient != null)
      crtCoefficient = BigInteger.ZERO;
    if (random != null && random instanceof com.lordara.cryptox.SecureRandom) {
      ((Zeroizable) random).zeroize();
    }
  }

  /**
   * Encrypts a fixed 16-byte ASCII plaintext with the public key through the provider's RSA
   * Cipher, rejects output equal to the input, then decrypts with the private key and requires the
   * original bytes back. Any failure zeroizes the generator's components and throws
   * KSXRuntimeException, with other exceptions wrapped in one.
   */
  void testPairWiseConsistencyTest(KeyPair keyPair) {

    byte[] plainText = null;
    byte[] value = null;
    byte[] cipherText = null;
    try {
      plainText = "0123456789abcdef".getBytes();
      PublicKey pubKey = keyPair.getPublic();
      PrivateKey priKey = keyPair.getPrivate();

      Cipher c = Cipher.getInstance("RSA", LordaraProvider.NAME);
      c.init(Cipher.ENCRYPT_MODE, pubKey);
      cipherText = c.doFinal(plainText);

      if (java.util.Arrays.equals(cipherText, plainText)) {
        throw new KSXRuntimeException("pair-wise consistency test fail.(ciphertext=plaintext)");
      }

      c.init(Cipher.DECRYPT_MODE, priKey);
      value = c.doFinal(cipherText);

      if (!java.util.Arrays.equals(value, plainText)) {
        throw new KSXRuntimeException("pair-wise consistency test fail.(plaintext!=output)");
      }
    } catch (KSXRuntimeException e) {
      engineZeroize();
      throw e;
    } catch (Exception ke) {
      engineZeroize();
      throw new KSXRuntimeException("Internal Error in pair-wise consistency test", ke);
    } finally {
      // The plaintext, ciphertext and decrypted buffers are overwritten with zeros whether the
      // test passes or fails.
      if (plainText != null)
        java.util.Arrays.fill(plainText, (byte) 0x00);
      if (value != null)
        java.util.Arrays.fill(value, (byte) 0x00);
      if (cipherText != null)
        java.util.Arrays.fill(cipherText, (byte) 0x00);
    }
  }

}
