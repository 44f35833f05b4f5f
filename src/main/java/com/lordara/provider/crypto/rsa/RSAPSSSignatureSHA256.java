package com.lordara.provider.crypto.rsa;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/** RSA-PSS with SHA256, the provider's Signature.SHA256withRSAPSS (and SHA256withRSAandMGF1). */
public class RSAPSSSignatureSHA256 extends RSAPSSSignature {

	public RSAPSSSignatureSHA256() throws NoSuchAlgorithmException, NoSuchProviderException {
		super("SHA256");
	}
}
