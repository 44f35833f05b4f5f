/*
 * Keeps encrypted private key entries in a map keyed by the hex SHA256 digest of each entry's own
 * encoding. Decoding reads an ASN.1 SEQUENCE of entries and files each under its digest, while
 * encoding writes them back in the map's iteration order, which need not match read or add order.
 * Callers pass that digest string to get, remove and the parameter lookups, which parse an entry's
 * algorithm parameter as PEOBEParameterData.
 */
package com.lordara.pkcs.pkcs8;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.cipher.PEOBEParameterData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;

public class EncryptedPrivateKeyInfos extends ASN1Object{
	private static final long serialVersionUID = -3834439410279857238L;
	/**
	 * Maps digest hex string to EncryptedPrivateKeyInfo; two entries with identical encodings get
	 * the same key, so the later one replaces the earlier.
	 */
	private HashMap encryptedPriKeys;
	
	public EncryptedPrivateKeyInfos() {
		encryptedPriKeys = new HashMap();
	}
	
	public EncryptedPrivateKeyInfos(byte[] data) throws Exception {
		this();
		   BERDecoder dec;
		   try {
			   dec = new BERDecoder(data);
			   decode(dec);
		   } catch (Exception e) {
			   e.printStackTrace();
			   throw new Exception("EncryptedPrivateKeyInfo decode fail");
		   }
		   this.encoded = data;
	}
	
	/**
	 * The id depends only on the entry's encoded bytes, hashed with the Lordara provider's SHA256.
	 */
	private String generateMapId(byte[] encoded) throws NoSuchAlgorithmException, NoSuchProviderException {
		
		MessageDigest sha = null;

		sha = MessageDigest.getInstance("SHA256", LordaraProvider.NAME);
		sha.update(encoded);
		byte[] digest = sha.digest();
		return Hex.dumpHex(digest);
	}
	
	public synchronized void addEncryptedPrivateKeyInfo(EncryptedPrivateKeyInfo pki) throws ASN1Exception, NoSuchAlgorithmException, NoSuchProviderException {
		String id = generateMapId(pki.getEncoded());
		
		encryptedPriKeys.put(id, pki);
	}
	
	public synchronized void removeEncryptedPrivateKeyInfo(String key) {
		encryptedPriKeys.remove(key);
	}
	
	public void decode(ASN1Decoder dec) throws ASN1Exception {
		int len = dec.decodeSequence();
		// endOf(len) reports whether the sequence content is used up; each pass decodes one entry.
		while (!dec.endOf(len)) {
			EncryptedPrivateKeyInfo pki = new EncryptedPrivateKeyInfo();
			pki.decode(dec);
			// If the id cannot be computed, the stack trace is printed and the entry is dropped
			// while decoding goes on.
			try {
				String id = generateMapId(pki.getEncoded());
				encryptedPriKeys.put(id,pki);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dec.endOf(len);
	}
	
	public synchronized void encode(ASN1Encoder enc) throws ASN1Exception {
		
		int len = enc.encodeSequence();
		Iterator itr = encryptedPriKeys.keySet().iterator();
		
		for (;itr.hasNext();) {
			String key = (String)itr.next();
			EncryptedPrivateKeyInfo pki = (EncryptedPrivateKeyInfo)encryptedPriKeys.get(key);
			pki.encode(enc);
		}

		enc.endOf(len);
	}
	
	public EncryptedPrivateKeyInfo getEncryptedPrivateKeyInfo(String key) {
		return (EncryptedPrivateKeyInfo)encryptedPriKeys.get(key);
	}
	
	/**
	 * Returns null when no entry has this key or its parameter fails to parse.
	 */
	public String[] getKeyFactorIDs(String key) {
		EncryptedPrivateKeyInfo pki = (EncryptedPrivateKeyInfo)encryptedPriKeys.get(key);
		if (pki != null) {
			AlgorithmID algId = pki.getAlgorithmID();
			byte[] paramBytes = algId.getParameter();
			PEOBEParameterData data;
			try {
				data = new PEOBEParameterData(paramBytes);
				return data.getKeyFactorID();
			}catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Entries whose parameter fails to parse are left out of the returned map.
	 */
	public synchronized HashMap getObjectNames() {
		HashMap map = new HashMap();
		Iterator itr = encryptedPriKeys.keySet().iterator();
		while(itr.hasNext()) {
			String key = (String)itr.next();
			EncryptedPrivateKeyInfo pki = (EncryptedPrivateKeyInfo)encryptedPriKeys.get(key);
			AlgorithmID algId = pki.getAlgorithmID();
			byte[] paramBytes = algId.getParameter();
			PEOBEParameterData data;
			try {
				data = new PEOBEParameterData(paramBytes);
				map.put(key,data.getObjectName());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
}
