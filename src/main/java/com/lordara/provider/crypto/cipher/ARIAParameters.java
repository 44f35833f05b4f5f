/*
 * Holds the initialization vector for ARIA cipher parameters and converts it between an
 * IvParameterSpec and an ASN.1 OCTET STRING. Byte input goes through a BER decoder into decode.
 * Spec input is taken from an IvParameterSpec. Output is written by encode through a DER encoder,
 * or wrapped back into an IvParameterSpec. The variants that take a format ignore it and delegate
 * to the plain ones, and ASN.1 errors surface as IOException carrying the exception's text.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.AlgorithmParametersSpi;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

/**
 * ARIA AlgorithmParameters 클래스.
 * 
 */
public class ARIAParameters extends AlgorithmParametersSpi
		implements ASN1Type {

	private static final long serialVersionUID = -672035041828277349L;

	/**
	 * Default key size
	 */
	public static int keysize = 16;
	/**
	 * 이니셜 벡터.
	 */
	protected byte[] initialVector;

	public ARIAParameters() {
	}

	/**
	 * Reads one OCTET STRING whose contents become the IV; a decoding error is rethrown as
	 * IOException.
	 */
	protected void _engineInit(byte[] params) throws IOException {
		try {
			BERDecoder berD = new BERDecoder(params);
			decode(berD);
		} catch (ASN1Exception ae) {
			throw new IOException(ae.toString());
		}
	}

	protected void _engineInit(AlgorithmParameterSpec paramSpec)
			throws InvalidParameterSpecException {
		if (!(paramSpec instanceof IvParameterSpec)) {
			throw new InvalidParameterSpecException("Not a IvParameterSpec");
		}
		IvParameterSpec ivps = (IvParameterSpec) paramSpec;
		// getIV hands back a copy, so later changes to the spec's array do not reach this object.
		initialVector = ivps.getIV();
	}

	protected byte[] _engineGetEncoded() throws IOException {
		try {
			DEREncoder derE = new DEREncoder();
			encode(derE);
			return derE.toByteArray();
		} catch (ASN1Exception ae) {
			throw new IOException(ae.toString());
		}
	}

	protected byte[] _engineGetEncoded(String fmt) throws IOException {
		return _engineGetEncoded();
	}

	protected AlgorithmParameterSpec _engineGetParameterSpec(Class paramSpec)
			throws InvalidParameterSpecException {
		if (!IvParameterSpec.class.isAssignableFrom(paramSpec)) {
			throw new InvalidParameterSpecException(
					"Not a IvParameterSpec assignable spec");
		}
		// Before any init call initialVector is still null, so an init method must run first.
		return new IvParameterSpec(initialVector);
	}

	protected String _engineToString() {
		return "Lordara ARIAParameter";
	}

	public void decode(ASN1Decoder dec) throws ASN1Exception {
		initialVector = dec.decodeOctetString();
	}

	public void encode(ASN1Encoder enc) throws ASN1Exception {
		enc.encodeOctetString(initialVector);
	}

	/**
	 * Unlike the byte-array init, this constructor lets ASN1Exception escape without wrapping it.
	 */
	public ARIAParameters(byte[] encodedIv) throws ASN1Exception {
		BERDecoder decoder = new BERDecoder(encodedIv);
		decode(decoder);
	}

	protected void _engineInit(byte[] params, String fmt) throws IOException {
		_engineInit(params);
	}
}
