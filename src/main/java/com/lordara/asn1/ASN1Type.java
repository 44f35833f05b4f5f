package com.lordara.asn1;

/** A value that encodes itself to, and decodes itself from, an ASN.1 stream. */
public interface ASN1Type {
	void encode(ASN1Encoder enc) throws ASN1Exception;

	void decode(ASN1Decoder dec) throws ASN1Exception;
}
