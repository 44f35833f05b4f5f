/*
 * Reuses the RSA key factory, giving it a fixed algorithm identifier.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.useful.AlgorithmID;

public class RSAPSSKeyFactory extends RSAKeyFactory
{

	public RSAPSSKeyFactory()
	{
	    super( new AlgorithmID( "1.2.840.113549.1.1.10", null ) );
	}
	

}
