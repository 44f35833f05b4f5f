package com.lordara.provider.crypto.dh;

import com.lordara.cryptox.interfaces.DHPrivateKey;
import com.lordara.cryptox.interfaces.DHPublicKey;
import com.lordara.provider.AutoJCE;

import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

public class DHKeyFactory extends KeyFactorySpi 
{
	/**
	 * Generates a Diffie-Hellman private key from the specified key specs.
	 * @param keySpec The private key specs.
	 * @return DHPrivateKeyImpl The DH private key.
	 * @exception InvalidKeySpecException if this key factory cannot create an
	 *                                    instance of this key.
	 */
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws
	InvalidKeySpecException
    {
	try {
	    if (keySpec instanceof DHPrivateKeySpec) 	
		{		    
		    DHPrivateKeySpec dhKeySpec;
		    dhKeySpec = (com.lordara.cryptox.spec.DHPrivateKeySpec) AutoJCE.toJCEX(keySpec);
		    return new DHPrivateKeyImpl(dhKeySpec.getX(), 
						  dhKeySpec.getP(),
						  dhKeySpec.getG());
		}
	    else if (keySpec instanceof PKCS8EncodedKeySpec) 
		{
		    return new DHPrivateKeyImpl( ( (PKCS8EncodedKeySpec) keySpec).
					   getEncoded());
		}		
	    else 		
		{
		    throw new InvalidKeySpecException("Bad key specification");
		}	
	} 
	catch (Exception e) 
	    {
		throw new InvalidKeySpecException("Bad key specification");
	    }	
    }

	/**
	 * Generates a Diffie-Hellman public key from the specified key specs.
	 * @param keySpec The public key specs.
	 * @return DHPublicKeyImpl The DH public key.
	 * @exception InvalidKeySpecException if this key factory cannot create an
	 *                                    instance of this key.
	 */

    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
    {
	try {
	    if (keySpec instanceof DHPublicKeySpec) {		
		DHPublicKeySpec dhKeySpec;
		dhKeySpec = (com.lordara.cryptox.spec.DHPublicKeySpec) AutoJCE.toJCEX(keySpec);
		return new DHPublicKeyImpl(dhKeySpec.getY(), 
					   dhKeySpec.getP(),
					   dhKeySpec.getG());
	    }
	    else if (keySpec instanceof X509EncodedKeySpec) {
		return new DHPublicKeyImpl( ( (X509EncodedKeySpec) keySpec).
					      getEncoded());
	    }
	    else {
		throw new InvalidKeySpecException("Bad key specification");
	    }
	} catch (Exception e) {
	    throw new InvalidKeySpecException("Bad key specification");
	}
    }

	  /**
	   * Returns the value of the specified Diffie-Hellman key.
	   * For <code>DHPublicKey</code>, the following is returned when keySpecs is 
	   * <code>DHPublicKeySpecs</code>
	   * <code>(DH DHPublicKey.y,DH DHPublicKey.p,DH DHPublicKey.g)</code>.
	   * For <code>X509EncodedKeySpec</code>, the following is returned.
	   * <code>DH DHPublicKey.X509Encoded</code>
	   * For <code>DHPrivateKey</code>, the following is returned when keySpecs is 
	   * <code>DHPrivateKeySpecs</code>
	   * <code>(DH DHPrivateKey.x,DH DHPrivateKey.p,DH DHPrivateKey.g)</code>.
	   * For <code>PKCS8EncodedKeySpec</code>, the following is returned.
	   * <code>DH DHPrivateKey.PKCS8Encoded</code>
	   * @param key The key.
	   * @param keySpecs the DH details of specifying keys.
	   * @return KeySpec The specified key.
	   * @exception InvalidKeySpecException If key is the wrong form.

	   */
    protected KeySpec engineGetKeySpec(Key key, Class keySpecs) throws 
	InvalidKeySpecException  
    {
	if (key instanceof DHPublicKey) {
	    if (com.lordara.cryptox.spec.DHPublicKeySpec.class.
		isAssignableFrom(keySpecs)) {
		DHPublicKey pub;
		DHParameterSpec params;

		pub = (DHPublicKey) key;
		params = pub.getParams();
		return new com.lordara.cryptox.spec.DHPublicKeySpec(pub.getY(), 
			    params.getP(), params.getG());
	    }
	    else if (X509EncodedKeySpec.class.isAssignableFrom(keySpecs)) {

		return new X509EncodedKeySpec(key.getEncoded());		
	    }
	}
	else if (key instanceof DHPrivateKey) {
	    if (com.lordara.cryptox.spec.DHPrivateKeySpec.class.
		isAssignableFrom(keySpecs)) {
		DHPrivateKey priv;
		DHParameterSpec params;
		
		priv = (DHPrivateKey) key;
		params = priv.getParams();
		return new com.lordara.cryptox.spec.DHPrivateKeySpec(priv.
						   getX(), 
					   params.getP(), 
					   params.getG());

	    }
	    else if (PKCS8EncodedKeySpec.class.
		isAssignableFrom(keySpecs)) {
		    return new PKCS8EncodedKeySpec(key.getEncoded());		
	    }	
	}  
	throw new InvalidKeySpecException("Invalid Key or KeySpec.");
    }

    /** translateKey is not yet supported.
	 * @param key The key.
	 */
    protected Key engineTranslateKey(Key key) {
	    return null;
    }
}
