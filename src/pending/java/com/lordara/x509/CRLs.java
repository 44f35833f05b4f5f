/*
 * Holds an ordered list of X.509 CRLs and converts it to and from an ASN.1 SEQUENCE OF, where each
 * element is one CRL's encoded bytes. Decoding first empties the list and then parses each element
 * into a CRL object. Encoding writes each CRL's getEncoded output in list order.
 */
package com.lordara.x509;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Type;

import java.security.cert.CRLException;
import java.security.cert.X509CRL;
import java.util.Enumeration;
import java.util.Vector;

public class CRLs implements ASN1Type {
	private static final long serialVersionUID = -236116118091891012L;
	Vector crls = new Vector();

	public void add(X509CRL crl) {
		crls.addElement(crl);
	}

	public void clear() {
		crls.removeAllElements();
	}

	public void decode(ASN1Decoder dec) throws ASN1Exception {
		X509CRLImpl crl;
		byte[] rawCert;

		crls.removeAllElements();
		int end = dec.decodeSequenceOf();
		while (!dec.endOf(end)) {
			rawCert = dec.decodeAnyAsByteArray();
			try {
				crl = new X509CRLImpl(rawCert);
			} catch (CRLException e) {
				// Parse failures are rethrown as ASN1Exception, so callers of decode handle a
				// single exception type.
				throw new ASN1Exception(e);
			}
			crls.addElement(crl);
		}
	}

	public Enumeration elements() {
		return crls.elements();
	}

	public void encode(ASN1Encoder enc) throws ASN1Exception {
		int end = enc.encodeSequenceOf();
		for (int i = 0; i < crls.size(); i++) {
			X509CRL crl = (X509CRL) crls.elementAt(i);
			try {
				enc.encodeAny(crl.getEncoded());
			} catch (CRLException e) {
				throw new ASN1Exception(e);
			}
		}
		enc.endOf(end);
	}

	public Vector getAsVector() {
		// Returns the internal list itself, so changes made through it change this object.
		return crls;
	}

	public X509CRL[] getCRLs() {
		if (crls.size() > 0) {
			X509CRL[] result = new X509CRL[crls.size()];
			for (int i = 0; i < crls.size(); i++) {
				result[i] = (X509CRL) crls.elementAt(i);
			}
			return result;
		}
		// An empty list yields null, not an empty array.
		return null;
	}

	public int size() {
		return crls.size();
	}

}
