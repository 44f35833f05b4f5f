/*
 * Creates Diffie-Hellman key pairs by drawing a random private exponent x and computing y = g^x
 * mod p. p and g either come from a supplied DHParameterSpec and are reused across calls, or are
 * made by the provider's DH AlgorithmParameterGenerator. That happens when none are set, or after
 * initialize with a size, after which every generateKeyPair builds fresh parameters. An
 * exponentSize of 0 stands for primeSize - 1 bits and is resolved at generation time.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie-Hellman key pair generator.
 */

public class DHKeyPairGenerator extends KeyPairGenerator {

	private BigInteger y    = null;
	private BigInteger x    = null;
	private BigInteger p    = null;
	private BigInteger g    = null;

	private SecureRandom random = null;
	private boolean genParam = false;

	/**
	 * Defaults used when generateKeyPair runs without any initialize call.
	 */
	private int primeSize = 512;
	private int exponentSize = 504;

	/**
	 * Default constructor.
	 */
	public DHKeyPairGenerator() {
		super("DH");
	}

	/**
	 * Replaces x and y with zero and drops p, g and random, so the next generateKeyPair makes new
	 * parameters and a new SecureRandom.
	 */
	protected void engineZeroize() {
		if (y != null)    y = BigInteger.ZERO;
		if (x != null)    x = BigInteger.ZERO;
		if (p != null)    p = null;
		if (g != null)    g = null;
		if (random != null) random = null;
	}

	/**
	 * Generates a Key Pair
	 * @return KeyPair Generated DH key pair
	 */
	public KeyPair generateKeyPair() {
		// After initialize(1024), for example, the exponent becomes 1023 bits.
		if( exponentSize == 0 ) exponentSize = primeSize-1;
		if( random == null ) random = new SecureRandom();

		// genParam is never cleared here, so after a size-based initialize every call regenerates
		// p and g.
		if( this.p == null || this.g == null || genParam == true ) {
			AlgorithmParameterGenerator paramgen;
			DHParameterSpec params;

			try {
				paramgen = AlgorithmParameterGenerator.getInstance("DH", 
						LordaraProvider.NAME);
			} catch( NoSuchAlgorithmException e ) {
				throw new IllegalStateException("generator uninitialised");
			} catch( NoSuchProviderException e) {
				throw new IllegalStateException(
						"Sample Provider is not properly initialized"); 
			}

			paramgen.init(this.primeSize, random);
			try {
				params = (com.lordara.cryptox.spec.DHParameterSpec) paramgen.
					generateParameters().
					getParameterSpec(com.lordara.
							cryptox.spec.DHParameterSpec.class);
				this.p = params.getP();
				this.g = params.getG();
			} catch( InvalidParameterSpecException e ) {
				throw new RuntimeException(e.getMessage());
			}
		}

		// Picks x uniformly from 0 to 2^exponentSize - 1, so it has at most exponentSize bits.
		x = new BigInteger(exponentSize, random);
		y = g.modPow(x, this.p);

		try {
			return new KeyPair(
					new DHPublicKeyImpl(y, this.p, g, exponentSize),
					new DHPrivateKeyImpl(x, this.p, g, exponentSize) );
		} catch( Exception e ) {
			e.printStackTrace();
			return null;
		}
	}

  /**
   * Use the specified key size to generate parameters.
   * Default exponent size used is primeSize - 1 bits.
   * @param primeSize the size of the key you want to generate.
   */
  public void initialize(int primeSize)
  {
	this.primeSize  = primeSize;
	this.exponentSize = 0;
    this.random       = new SecureRandom();
    this.genParam     = true;
  }

  /**
   *Use the specified key size to generate parameters.
   * Default exponent size used is keySize - 1 bits.
   * @param keySize the size of the key you want to generate.
   */
  public void initialize(int keySize, SecureRandom random)
  {
	primeSize = keySize;
	exponentSize = 0;
	// A null random is replaced by a new SecureRandom when generateKeyPair runs.
	this.random = random;
	this.genParam = true;
  }


  public void initialize(AlgorithmParameterSpec parameterSpec, SecureRandom random)
  throws InvalidAlgorithmParameterException
  {
    if (!(parameterSpec instanceof com.lordara.cryptox.spec.DHParameterSpec))
      throw new InvalidAlgorithmParameterException("Bad parameter spec");
    
    this.random = random;

    DHParameterSpec specs = (com.lordara.cryptox.spec.DHParameterSpec) parameterSpec;
    this.p = specs.getP();
    this.g = specs.getG();
    this.genParam  = false;
    // primeSize follows p, and an L of 0 in the spec keeps the primeSize - 1 default.
    this.primeSize = this.p.bitLength();
    this.exponentSize = specs.getL();
	
	// The check runs after the fields are assigned, so a rejected spec has already replaced p, g
	// and both sizes.
	if( this.exponentSize != 0 && this.exponentSize >= this.primeSize ) 
		throw new java.security.InvalidAlgorithmParameterException( 
				"Exponent must be smaller than modulus" );
  }
}
