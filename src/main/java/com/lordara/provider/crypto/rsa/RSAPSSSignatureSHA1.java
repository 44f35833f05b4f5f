package com.lordara.provider.crypto.rsa;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/** RSA-PSS with SHA1, the provider's Signature.SHA1withRSAPSS (and SHA1withRSAandMGF1). */
public class RSAPSSSignatureSHA1 extends RSAPSSSignature {

	public RSAPSSSignatureSHA1() throws NoSuchAlgorithmException, NoSuchProviderException {
		super("SHA1");
	}
}
