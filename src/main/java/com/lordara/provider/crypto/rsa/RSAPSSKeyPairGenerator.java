package com.lordara.provider.crypto.rsa;

public class RSAPSSKeyPairGenerator extends RSAKeyPairGenerator
{
	
	/**
	 * Default constructor for an RSAPSS key pair generator.
	 *
	 */
	public RSAPSSKeyPairGenerator()
	{
		super("RSASSA-PSS");
	}
	

}
