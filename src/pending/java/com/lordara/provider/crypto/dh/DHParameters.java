/*
 * Holds Diffie-Hellman domain parameters P, G and the exponent length l, and converts them to and
 * from a spec or a DER encoding. Encoding and decoding go through the inner DHParameterData, an
 * ASN.1 sequence of P, G and an optional L, and an l of 0 is left out of the encoding. The
 * remaining methods read the fields that one of the engineInit methods sets.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.cryptox.spec.DHParameterSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class DHParameters  extends AlgorithmParametersSpi {
	  protected BigInteger P;
	  protected BigInteger G;
	  protected int        l = 0;

	  protected byte[] engineGetEncoded() throws IOException {
		  try {
			  DHParameterData data = new DHParameterData(P, G, l);
			  return data.getEncoded();
		  } catch (ASN1Exception e){
			  throw new IOException(e.toString());
		  }
	  }

  protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
	  try {
		  // Accepts javax.crypto.spec.DHParameterSpec or any subclass and returns the provider's
		  // DHParameterSpec, which is such a subclass.
		  if (Class.forName("javax.crypto.spec.DHParameterSpec").
			  isAssignableFrom(paramSpec)) {
			  return new DHParameterSpec(P, G, l);
		  } else {
			  throw new InvalidParameterSpecException("Inappropriate parameter Specification");
		  }
	  } catch (ClassNotFoundException e) {
		  throw new InvalidParameterSpecException("Unsupported parameter specification: " + e.getMessage());
	  }
  }
  protected void engineInit(AlgorithmParameterSpec params) throws InvalidParameterSpecException {
	  if (params instanceof DHParameterSpec) {
		  javax.crypto.spec.DHParameterSpec spec = (DHParameterSpec)params;

		  P = spec.getP();
		  G = spec.getG();
		  l = spec.getL();
	  } else {
		  throw new InvalidParameterSpecException("Inappropriate parameter specification");
	  }
  }

protected String engineToString() {
    String s = "\n\t"+"p: " + this.P.toString() + "\n\t"+
    		   "l: " + this.l + "\n\t"+
    		   "g: " + this.G.toString() + "\n"; 
    		
	return s;
}

  protected byte[] engineGetEncoded(String params) throws IOException {
	  return engineGetEncoded();
  }
  /**
   * Any decoding failure, including ASN.1 errors, is rethrown as IOException; the format names in
   * the two-argument forms are ignored.
   */
  protected void engineInit(byte [] params) throws IOException {
	  try {
		  com.lordara.provider.crypto.dh.DHParameters.DHParameterData data = 
			  new com.lordara.provider.crypto.dh.DHParameters.DHParameterData(params);
		  P = data.getP();
		  G = data.getG();
		  l = data.getL();
	  } catch (Exception e) {
		  throw new IOException(e.toString());
	  }
  }
  protected void engineInit(byte [] params, String paramSpec) throws IOException {
	engineInit(params);
  }

/**
 * A non-static inner class, so each instance is tied to an enclosing DHParameters.
 */
public class DHParameterData extends ASN1Object {
	private BigInteger P     =null;
	private BigInteger G     =null;
	private BigInteger L     =null;

	public DHParameterData() {
	}
	public void decode(ASN1Decoder in) throws ASN1Exception {
			int m = in.decodeSequence();
			P = in.decodeInteger();
			G = in.decodeInteger();
			// After P and G, L is read unless nextIsOptional(2), the INTEGER tag, holds, in which
			// case L becomes 0. Under the same test a further integer is read and discarded.
			// Unless nextIsOptional(0x10), the SEQUENCE tag, holds, a nested sequence of a bit
			// string and an integer is read without keeping its values.
			if (in.nextIsOptional(2))
				L=new BigInteger("0");
			else
				L = in.decodeInteger();
			if (!in.nextIsOptional(2))
			  in.decodeInteger();                   // read and ignored
			if (!in.nextIsOptional((byte)0x10)) {
			    int x = in.decodeSequence();
				in.decodeBitString();
				in.decodeInteger();
				in.endOf(x);
			}
			in.endOf(m);
	}

	public void encode(ASN1Encoder out) throws ASN1Exception {
		int m = out.encodeSequence();
		out.encodeInteger(P);
		out.encodeInteger(G);
			// L is written only when it is set and nonzero.
			if (L != null && L.intValue()!=0)
				out.encodeInteger(L);
		out.endOf(m);
	}

		public BigInteger getG() { return G; }
		/**
		 * Needs L set: decode always sets it, but the three-argument constructor leaves it null
		 * when l is 0.
		 */
		public int getL() { return L.intValue(); }
		public BigInteger getP() { return P; }
		public void setG(BigInteger g) { modified=true; G=g;}
		public void setL(BigInteger l) { modified=true; L=l;}
		public void setP(BigInteger p) { modified=true; P=p;}

	public DHParameterData(BigInteger p, BigInteger g, int l) {
			P = p;
			G = g;
			if (l != 0)
				this.L = BigInteger.valueOf(l);
			else
				this.L = null;
		modified = true;
	}
	protected DHParameterData(byte[] in) throws ASN1Exception {
			P     =null;
			G     =null;
			L     =null;
			ASN1Decoder d=new DERDecoder(in);
		decode(d);
		// Keeps a copy of the input bytes in encoded and marks the object unmodified; the setters
		// and the three-argument constructor mark it modified.
		encoded = (byte[]) in.clone();
		modified = false;
	}
}
}
