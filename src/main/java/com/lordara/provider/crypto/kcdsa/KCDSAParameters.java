/*
 * Converts KCDSA domain parameters between a KCDSAParameterSpec and a DER SEQUENCE of P, Q, G,
 * optionally followed by J, seed and count. Init from a spec copies every field, hash name
 * included. Init from bytes reads P, Q and G, then the trailing three only if the sequence has
 * more content. Encoding writes the trailing three only when both J and seed are set, and never
 * writes hashName, so after a byte round trip hashName keeps whatever value it had before. The
 * format-taking variants ignore the format and delegate.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.AlgorithmParametersSpi;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class KCDSAParameters extends AlgorithmParametersSpi {

	/**
	 * Shared by both init paths and read by encoding and spec export; before any init they are
	 * null, and count is 0.
	 */
	protected BigInteger J, P, Q, G;
	protected byte[] seed;
	protected int count;
	protected String hashName = null;

	@Override
	protected byte[] _engineGetEncoded() throws IOException {
		try {
			DEREncoder dEREncoder = new DEREncoder();
			int seq = dEREncoder.encodeSequence();
			dEREncoder.encodeInteger(P);
			dEREncoder.encodeInteger(Q);
			dEREncoder.encodeInteger(G);
			// Count is encoded only together with J and seed, so a spec with a seed but no J
			// encodes as the bare three-integer form.
			if(J != null && seed != null){
				dEREncoder.encodeInteger(J);
				dEREncoder.encodeOctetString(seed);
				dEREncoder.encodeInteger(count);
			}
			dEREncoder.endOf(seq);
			byte[] bout = dEREncoder.toByteArray();
			return bout;
		} catch (ASN1Exception ae) {
			throw new IOException(ae.getMessage());
		} 
	}

	@Override
	protected AlgorithmParameterSpec _engineGetParameterSpec(
			@SuppressWarnings("rawtypes") Class paramSpec)
			throws InvalidParameterSpecException {
		if (!KCDSAParameterSpec.class.isAssignableFrom(paramSpec)) {
			throw new InvalidParameterSpecException("Inappropriate parameter Specification");
		}
		// The spec is built from the current fields as they stand, so calling this before init
		// yields a spec of nulls and count 0.
		return new KCDSAParameterSpec(P, Q, G, J, seed, count, hashName);
	}

	@Override
	protected void _engineInit(AlgorithmParameterSpec paramSpec)
			throws InvalidParameterSpecException {
		if (! (paramSpec instanceof KCDSAParameterSpec)) {
			throw new InvalidParameterSpecException("Inappropriate parameter specification");
		} else {
			KCDSAParameterSpec kcdsaParamSpec = (KCDSAParameterSpec) paramSpec;
			P = kcdsaParamSpec.getP();
			Q = kcdsaParamSpec.getQ();
			G = kcdsaParamSpec.getG();
			
			J = kcdsaParamSpec.getJ();
			seed = kcdsaParamSpec.getSeed();
			count = kcdsaParamSpec.getCount();
			hashName = kcdsaParamSpec.getHashName();
		}
		
	}

	@Override
	protected String _engineToString() {
		return "\n\tp: " + P.toString()
		+ "\n\tq: " + Q.toString()
		+ "\n\tg: " + G.toString() + "\n";
	}

	@Override
	protected void _engineInit(byte[] params) throws IOException {
		try {
			BERDecoder ber = new DERDecoder(params);
			int seq = ber.decodeSequence();
			P = ber.decodeInteger();
			Q = ber.decodeInteger();
			G = ber.decodeInteger();
			// The endOf result decides whether the trailing group is decoded, so input with only
			// P, Q and G leaves J, seed and count untouched.
			if(!ber.endOf(seq)){
				J = ber.decodeInteger();
				ber.decodeSequence();
				seed = ber.decodeOctetString();
				count = ber.decodeIntegerAsInt();
				ber.endOf(seq);
			}
		}catch(ASN1Exception ae){
			// Only the message is carried over, not the original exception as cause.
			throw new IOException(ae.getMessage());
		}		
	}

	@Override
	protected byte[] _engineGetEncoded(String format) throws IOException {
		// The format name is not checked; every format yields the same DER encoding.
		return _engineGetEncoded();
	}

	@Override
	protected void _engineInit(byte[] params, String format) throws IOException {
		_engineInit(params);
	}

}
