package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.Mac;
import com.lordara.cryptox.MacSpi;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.PBEParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.PBMAC1ParameterSpec;
import com.lordara.provider.pkcs.pkcs5.PBEKey;
import com.lordara.provider.pkcs.pkcs5.PBKDF2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

/**
 * Password-based MAC: derives the key with PBKDF2 and passes every operation on to a Mac from
 * LordaraProvider. delegationMac stays null until _engineInit succeeds, so reset, update and
 * doFinal must follow a successful init.
 */
public class PBMAC1 extends MacSpi {

	Mac delegationMac;
	
	@Override
	protected byte[] _engineDoFinal() {
		return delegationMac.doFinal();
	}

	@Override
	protected int _engineGetMacLength() {
		return delegationMac.getMacLength();
	}

	@Override
	protected void _engineInit(Key key, AlgorithmParameterSpec spec)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		if (!(key instanceof PBEKey)) {
			throw new InvalidKeyException("PBEKey is needed");
		}
		// A null spec also fails this check, so the parameters are mandatory.
		if (!(spec instanceof PBMAC1ParameterSpec)) {
			throw new InvalidKeyException("PBMAC1ParameterSpec is needed");
		}
		
		PBMAC1ParameterSpec p = (PBMAC1ParameterSpec)spec;
		PBEParameterSpec ps = p.getPBEParameterSpec();
		AlgorithmParameterSpec mspec = p.getMacParameterSpec();
		int dkLen = p.getDkLen();
		String alg = p.getAlgorithm();
		SecretKey sk;
		
		try {
			// Derive the MAC key from the password with PBKDF2
			PBKDF2 pbkdf2 = new PBKDF2((PBEKey)key, ps, dkLen);			
			byte[] derKey = pbkdf2.process();
			// The spec's algorithm name both labels the derived key and selects the Mac, so
			// LordaraProvider must offer a key factory and a Mac under that same name.
			SecretKeySpec kspec = new SecretKeySpec(derKey,alg);
			sk = SecretKeyFactory.getInstance(alg, LordaraProvider.NAME).generateSecret(kspec);
			delegationMac = Mac.getInstance(alg, LordaraProvider.NAME);
			
			// The MAC parameter spec is optional; without it the Mac is initialised with the key
			// alone.
			if(mspec == null)
				delegationMac.init(sk);
			else 
				delegationMac.init(sk, mspec);			
			
		} catch (NoSuchAlgorithmException e) {
			// Only the exception's text is kept, not the exception itself.
			throw new InvalidAlgorithmParameterException(e.toString());
		} catch (NoSuchProviderException e) {
			throw new InvalidAlgorithmParameterException(e.toString());
		} catch (InvalidKeySpecException i){
			throw new InvalidAlgorithmParameterException(i.toString());
		}

	}

	@Override
	protected void _engineReset() {
		delegationMac.reset();
	}

	@Override
	protected void _engineUpdate(byte input) {
		delegationMac.update(input);
	}

	@Override
	protected void _engineUpdate(byte[] input, int offset, int len) {
		delegationMac.update(input, offset, len);
	}

}
