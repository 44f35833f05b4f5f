package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * An implementation of ASN1Type that represents the VID
 * structure: a hash algorithm and the doubly hashed
 * encoding of a HashContent.
 *
 * @see ASN1Type
 */

public class VID implements ASN1Type {

	private AlgorithmID hashAlg;
	private byte[]      vid;
	/**
	 * Used when hashAlg is null at hashing time.
	 */
	private static AlgorithmID DEFAULT_HASH_ALG = AlgorithmID.SHA1;
	private static int HASH_COUNT = 2;
	private static final long serialVersionUID = -3363097876787286751L;

	/**
	 * VID constructor.
	 * 
	 * @param alg hash alorithm id
	 */
	public VID(AlgorithmID alg) {
		hashAlg = new AlgorithmID();
		this.hashAlg = alg;
	}

	/**
	 * VID constructor.
	 * 
	 * @param alg hash alorithm id
	 */
	public VID(String alg) {
		hashAlg = new AlgorithmID();
		hashAlg = new AlgorithmID(alg);
	}

	/**
	 * VID constructor.
	 */
	public VID() {
		
		hashAlg = new AlgorithmID();
	}

	/**
	 * VID constructor.
	 */
	public VID(byte[] buf) throws ASN1Exception {
		// decode() fills the existing hashAlg, so it must be created first.
		hashAlg = new AlgorithmID();
		decode(new DERDecoder(buf));
	}

	/**
	 * Creates the VID data structure using the passed
	 * HashContent.
	 *
	 * @param hc full HashContent
	 * @exception ASN1Exception
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchProviderException
	 */
	private void makeVID(HashContent hc) 
		throws ASN1Exception, NoSuchAlgorithmException,
		NoSuchProviderException {

		// A null algorithm, for example after setHashAlg(null), falls back to DEFAULT_HASH_ALG.
		if (hashAlg == null) {
			hashAlg = DEFAULT_HASH_ALG;
		}

		MessageDigest md =
			MessageDigest.getInstance(hashAlg.getAlgName(),
					LordaraProvider.NAME);
		// The VID is the digest of the digest of the encoded HashContent. digest() resets md, so
		// one instance serves both rounds. The provider is fixed, so its absence raises
		// NoSuchProviderException.
		byte[] tmp = md.digest(hc.getEncoded());
		vid = md.digest(tmp);
	}

	/**
	 * Encode this VID data structure. 
	 *
	 * @param encoder
	 * @exception ASN1Exception if there is a problem with the encoding
	 */
	public void encode(ASN1Encoder encoder) 
		throws ASN1Exception {

		// vid must already be set by set(), setVID() or decode(). It is written after the
		// algorithm inside an explicit [0] tag.
		int tag = encoder.encodeSequence();

		hashAlg.encode(encoder);
		int tag2 = encoder.encodeExplicit(ASN1Tag.makeContextTag(0));
		encoder.encodeOctetString(vid, 0, vid.length);
		encoder.endOf(tag2);
		encoder.endOf(tag);
	}

	/**
	 * Encode this VID data structure into an ASN.1 bytearray. 
	 *
	 * @return byte[]
	 * @exception ASN1Exception if there is a problem with the encoding
	 */
	public byte[] getEncoded()  throws ASN1Exception {
		DEREncoder encoder = new DEREncoder();
        encode(encoder);
        return encoder.toByteArray();
	}

	/**
	 * Decode an ASN.1 VID data structure.
	 *
	 * @param decoder the encoder from which to decode the VID
	 * @exception ASN1Exception if there is a problem decoding the data
	 */
	public void decode(ASN1Decoder decoder) 
		throws ASN1Exception {

		int tag = decoder.decodeSequence();
		// Decodes into the existing hashAlg, so it must not be null here. The shared
		// default is never filled in place.
		if (hashAlg == DEFAULT_HASH_ALG) {
			hashAlg = new AlgorithmID();
		}
		hashAlg.decode(decoder);
		int tag2 = decoder.decodeExplicit(ASN1Tag.makeContextTag(0));
		vid = decoder.decodeOctetString();
		decoder.endOf(tag2);
		decoder.endOf(tag);
	}

	/**
	 * Provides the AlgorithmID to be used for this VID.
	 *
	 * @return AlgorithmID
	 */
	public AlgorithmID getHashAlg() {
		return this.hashAlg;
	}

	/**
	 * Provides the encoded VID.
	 *
	 * @return byte[] containing encoded VID
	 */
	public byte[] getVID() {
		// Returns a copy so callers cannot alter the stored value.
		return vid != null ? (byte[])vid.clone() : null;
	}

	/**
	 * Creates the VID data structure using the passed
	 * AlgorithmID and HashContent.
	 *
	 * @param alg AlgorithmID to be used for this VID
	 * @param hc HashContent to be hashed into this VID
	 *
	 * @exception ASN1Exception if there is a problem with encoding the data
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchProviderException
	 */
	public void set(AlgorithmID alg, HashContent hc)
		throws ASN1Exception, NoSuchAlgorithmException,
		NoSuchProviderException {
		// The algorithm is replaced before hashing, so it stays changed even if hashing then
		// fails.
		hashAlg = alg;
		makeVID(hc);
	}

	/**
	 * Creates the VID data structure using an algorithm
	 * identified as a String.
	 *
	 * @param alg String representation of the algorithm
	 * @param hc HashContent to be hashed into this VID
	 *
	 * @exception ASN1Exception if there is a problem with encoding the data
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchProviderException
	 */
	public void set(String alg, HashContent hc) 
		throws ASN1Exception, NoSuchAlgorithmException,
		NoSuchProviderException {

		hashAlg = new AlgorithmID(alg);
		set(hashAlg, hc);
	}

	/**
	 * Sets the AlgorithmID to be used for this VID.
	 *
	 * @param alg AlgorithmID
	 */
	public void setHashAlg(AlgorithmID alg) {
		this.hashAlg = alg;
	}

	/**
	 * Sets the AlgorithmID to be used for this VID.
	 *
	 * @param alg String of the algorithm
	 */
	public void setHashAlg(String alg) {
		this.hashAlg = new AlgorithmID(alg);
	}

	/**
	 * Sets the VID data structure using the passed
	 * HashContent.
	 *
	 * @param hc HashContent to be hashed into this VID
	 * @exception ASN1Exception if there is a problem with encoding the data
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchProviderException
	 */
	public void setVID(HashContent hc)
		throws ASN1Exception, NoSuchAlgorithmException,
		NoSuchProviderException {
		makeVID(hc);
	}
}
