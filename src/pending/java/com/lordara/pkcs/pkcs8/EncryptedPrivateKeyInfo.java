package com.lordara.pkcs.pkcs8;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.PBEParameterSpec;
import com.lordara.pkcs.pkcs8.spec.EnhancedPKCS8EncodedKeySpec;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.cipher.PEOBEParameterData;
import com.lordara.provider.crypto.spec.PBES2ParameterSpec;
import com.lordara.provider.pkcs.pkcs5.PBEKey;
import com.lordara.provider.pkcs.pkcs5.PBES2Data;

import java.io.IOException;
import java.io.InputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.spec.PBEKeySpec;

/**
 *  PKCS8 EncryptedPrivateKeyInfo object
 *
 */
public class EncryptedPrivateKeyInfo extends ASN1Object{
	private static final long serialVersionUID = 4931012182893653117L;
    private AlgorithmID encryptionAlgorithm;
    private byte[] encryptedData;    // encrypted private key
    private PrivateKeyInfo pkinfo;

    /**
     * Constructs a EncryptedPrivateKeyInfo. 
     */
    public EncryptedPrivateKeyInfo() {
        // Fields start empty; decode() or encrypt() fills them before any encoding is read.
        encryptionAlgorithm = new AlgorithmID();
    }

    /**
     * constructs a EncryptedPrivateKeyInfo given an InputStream.
     * @param in    the InputStream for the EncryptedPrivateKeyInfo object.
     * @throws ASN1Exception
     */
    public EncryptedPrivateKeyInfo (InputStream in) throws ASN1Exception {
        // decode() writes into this AlgorithmID, so it must exist before decoding starts.
        encryptionAlgorithm = new AlgorithmID();
        BERDecoder dec = new BERDecoder(in);
        decode(dec);
        // Only the parsed fields are kept, so the object is marked as needing a fresh encoding.
        modified = true;
    }

    /**
     * constructs a EncryptedPrivateKeyInfo given the encoded bytes for this object.
     * @param b    the encoded bytes for the EncryptedPrivateKeyInfo.
     * @throws ASN1Exception
     */
    public EncryptedPrivateKeyInfo(byte b[]) throws ASN1Exception {
        encryptionAlgorithm = new AlgorithmID();
	BERDecoder dec = new BERDecoder(b);
	decode(dec);
        // The clone stops later changes to the caller's array from altering the stored encoding,
        // which matches the fields, hence modified is false.
        encoded = (byte[]) b.clone();
        modified = false;
    }

    /**
     * constructs a EncryptedPrivateKeyInfo given the PrivateKeyInfo object, PBEKeySpec, and encryption AlgorithmID. 
     * @param private_key_info    the PrivateKeyInfo for the EncryptedPrivateKeyInfo.
     * @param keySpec    the PBEKeySpec for  private_key_info.
     * @param encalg   the encryption AlgorithmID for  private_key_info.
     * @exception NoSuchPaddingException 
     * @exception IOException 
     * @exception NoSuchAlgorithmException 
     * @exception NoSuchProviderException 
     * @exception InvalidKeySpecException 
     * @exception BadPaddingException
     */
    public EncryptedPrivateKeyInfo (PrivateKeyInfo private_key_info, 
				    PBEKeySpec keySpec, 
				    AlgorithmID encalg ) 
    throws NoSuchPaddingException, IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException , BadPaddingException {
    	this(private_key_info,(com.lordara.cryptox.spec.PBEKeySpec)AutoJCE.toJCEX(keySpec),encalg);
    }
    
    
    /**
     * constructs a EncryptedPrivateKeyInfo given the PrivateKeyInfo object, PBEKeySpec, and encryption AlgorithmID. 
     * @param private_key_info    the PrivateKeyInfo for the EncryptedPrivateKeyInfo.
     * @param keySpec    the PBEKeySpec for private_key_info.
     * @param encalg   the encryption AlgorithmID for private_key_info.
     * @exception NoSuchPaddingException
     * @exception IOException
     * @exception NoSuchAlgorithmException
     * @exception NoSuchProviderException
     * @exception InvalidKeySpecException
     * @exception BadPaddingException 
     */
    public EncryptedPrivateKeyInfo (PrivateKeyInfo private_key_info, 
    				com.lordara.cryptox.spec.PBEKeySpec keySpec, 
    				AlgorithmID encalg ) 
    throws NoSuchPaddingException, IOException, NoSuchAlgorithmException,
		NoSuchProviderException, InvalidKeySpecException , BadPaddingException {
        // pkinfo is set only here, so getPrivateKeyAlg works only on instances built by an
        // encrypting constructor.
        pkinfo = private_key_info;
        encryptionAlgorithm = new AlgorithmID();
        encryptionAlgorithm = encalg;
	// The returned encoding is not kept; only encryptedData is set as a side effect.
	encrypt(pkinfo, keySpec, encalg);
    }
    
    public PrivateKey decrypt(PBEKeySpec pbeKeySpec) throws ASN1Exception,
    IllegalBlockSizeException, NoSuchPaddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, 
    NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, 
    InvalidParameterSpecException, BadPaddingException {
    	return decrypt((com.lordara.cryptox.spec.PBEKeySpec)AutoJCE.toJCEX(pbeKeySpec));
    }

    /**
     * decrypts the PrivateKey with the passed PBEKeySpec.
     * @param pbeKeySpec    the PBEKeySpec to decrypt PrivateKey with the PrivateKeyInfo.
     * @exception ASN1Exception
     * @exception IllegalBlockSizeException
     * @exception NoSuchPaddingException
     * @exception IOException
     * @exception InvalidAlgorithmParameterException
     * @exception InvalidKeyException
     * @exception NoSuchAlgorithmException
     * @exception NoSuchProviderException
     * @exception InvalidKeySpecException
     * @exception InvalidParameterSpecException
     * @exception BadPaddingException 
     */
    public PrivateKey decrypt(com.lordara.cryptox.spec.PBEKeySpec pbeKeySpec) throws ASN1Exception,
    IllegalBlockSizeException, NoSuchPaddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, 
    NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, 
    InvalidParameterSpecException, BadPaddingException {
        com.lordara.cryptox.SecretKey key = null;
    	String encrAlgName = encryptionAlgorithm.getAlgName();
    	
    	// A bare SEEDcbc identifier is decrypted with the provider's named PBE cipher, deriving
    	// the key from the password.
    	if (encrAlgName.equals("SEEDcbc")) {
    		encrAlgName = "PBEWithSHA1AndSeedcbcKICA";
    	}
    	com.lordara.cryptox.Cipher c = 
			com.lordara.cryptox.Cipher.getInstance
			(encrAlgName, LordaraProvider.NAME);

    	
		// The password key comes from the PKCS5 factory in every branch; only the cipher
		// parameters differ.
		SecretKeyFactory factory =  SecretKeyFactory.getInstance("PKCS5", LordaraProvider.NAME);
		key = factory.generateSecret(pbeKeySpec);
    	// The finally block wipes the derived key on every path, including failures in init,
    	// doFinal or key parsing.
    	try {    		
    		if (encrAlgName.equals("PBES2")) {
        		PBES2Data pbes2Data = null;
        		try {
        			pbes2Data = new PBES2Data(encryptionAlgorithm.getParameter());
        		} catch (ASN1Exception e) {
        			throw new IOException(e.toString());
        		}
        		PBEParameterSpec cryptoPBESpec = new PBEParameterSpec(pbes2Data.getSalt(), pbes2Data.getIterationCount());
        		AlgorithmID encrSchm = pbes2Data.getEncryptionScheme();
        		String encrSchmAlgName =  encrSchm.getAlgName();
        		AlgorithmParameters params = 
        			AlgorithmParameters.getInstance(encrSchmAlgName, LordaraProvider.NAME);
        		params.init(encrSchm.getParameter());  		  		        		
        		int keyLength = pbes2Data.getKeyLength();
        		// -1 means the PBES2 parameters carry no key length, so it is taken from the
        		// scheme in bytes. DES gives 8, DES-EDE 24, and SEED, ARIA, Rijndael and AES 16.
        		// Any other scheme without an explicit length is rejected.
        		if (keyLength == -1) {
        			if (encrSchmAlgName.equals("DEScbc")) {
        				keyLength = 8;
        			} else if (encrSchmAlgName.equals("DESedecbc")) {
        				keyLength = 24;
        			} else if ((encrSchmAlgName.equals("SEEDcbc"))
        					|| (encrSchmAlgName.equals("ARIAcbc"))
        					|| (encrSchmAlgName.equals("Rijndaelcbc"))
        					|| (encrSchmAlgName.equals("AEScbc"))) {
        				keyLength = 16;
        			} else throw new InvalidAlgorithmParameterException("Key Length needed");
        		}
        		PBES2ParameterSpec paramSpec = new PBES2ParameterSpec(
        				cryptoPBESpec, encrSchmAlgName, keyLength, params, pbes2Data.getPRFAlgorithm().getAlgName());
        		// mode 2: decrypt
        		c.init(com.lordara.cryptox.Cipher.DECRYPT_MODE, key, paramSpec);
        	} else {
        		AlgorithmParameters params = 
        			AlgorithmParameters.getInstance("PBE", LordaraProvider.NAME);
        		// PEOBE parameters carry more than salt and count, so only those two are passed
        		// on. Other PBE identifiers hold a parameter encoding that params can read
        		// directly.
        		if (encrAlgName.equals("PEOBEWithSHA1AndSeedcbc")) {
        			PEOBEParameterData pbeData = new PEOBEParameterData(encryptionAlgorithm.getParameter());
        			PBEParameterSpec cryptoPBESpec = new PBEParameterSpec(
        					pbeData.getSalt(), pbeData.getIterationCount());
        			params.init(cryptoPBESpec);
        		} else {
        			params.init(encryptionAlgorithm.getParameter());
        		}
        		// mode 2: decrypt
        		c.init(com.lordara.cryptox.Cipher.DECRYPT_MODE, key, params.getParameterSpec(com.lordara.cryptox.spec.PBEParameterSpec.class));
        	}
        	// The plaintext is a PKCS#8 PrivateKeyInfo encoding; its algorithm picks the
        	// KeyFactory below.
        	byte[] pkcs8Data = c.doFinal(encryptedData);
            ((PBEKey)key).zeroize();
        
        	EnhancedPKCS8EncodedKeySpec privateKeySpec; 
        	privateKeySpec = new EnhancedPKCS8EncodedKeySpec(pkcs8Data);
        
        	PrivateKey privateKey = privateKeySpec.getKeyFactory(LordaraProvider.NAME).generatePrivate(privateKeySpec);
        	return privateKey;
    	} catch ( BadPaddingException e ) {    		
    		// The fixed message tells the caller only that padding failed, usually because the
    		// password was wrong.
    		throw new BadPaddingException("BadPaddingException");
    	} finally {
    		((PBEKey)key).zeroize();
    	}

    }

    
    
    /**
     * decodes a EncryptedPrivateKeyInfo object given a BERDecoder.
     * @param dec    the BERDecoder to decode the EncryptedPrivateKeyInfo object with.
     * @exception ASN1Exception
     */
    public void decode(ASN1Decoder dec) throws ASN1Exception {
	// EncryptedPrivateKeyInfo is SEQUENCE { AlgorithmIdentifier, OCTET STRING }; fields must be
	// read in this order.
	int len = dec.decodeSequence();

	encryptionAlgorithm.decode(dec);
	
	encryptedData = dec.decodeOctetString();
	dec.endOf(len);
    }

    /**
     * encodes a EncryptedPrivateKeyInfo object given a ASN1Encoder.
     * @param enc   the ASN1Encoder to encode the EncryptedPrivateKeyInfo object with.
     * @exception ASN1Exception
     */
	public void encode(ASN1Encoder enc) throws ASN1Exception {
		encryptionAlgorithm.getAlgName();
		encryptionAlgorithm.getAlg();
	// Written in the same order decode() reads it.
	int len = enc.encodeSequence();
	encryptionAlgorithm.encode(enc);
	enc.encodeOctetString(encryptedData);

	enc.endOf(len);
    }
    
    protected byte[] encrypt(PrivateKeyInfo pki, PBEKeySpec keySpec, 
    		AlgorithmID encryptAlgID) throws NoSuchPaddingException, IOException, 
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException {

    	return encrypt(pki,((com.lordara.cryptox.spec.PBEKeySpec)AutoJCE.toJCEX(keySpec)),encryptAlgID);
    }

    /**
     * encrypts the PrivateKeyInfo with the PBEKeySpec and AlgorithmID.
     * @param pki   the PKCS8 PrivateKeyInfo object to be encrypted.
     * @param keySpec    the PBEKeySpec to be used to encrypt pki.
     * @param encryptAlgID   the encryption AlgorithmID to be used to encrypt pki.
	 * @exception NoSuchPaddingException
	 * @exception IOException
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchProviderException
	 * @exception InvalidKeySpecException
	 * @exception BadPaddingException
     */
    protected byte[] encrypt(PrivateKeyInfo pki, 
    		com.lordara.cryptox.spec.PBEKeySpec keySpec, 
    		AlgorithmID encryptAlgID) throws NoSuchPaddingException, IOException, 
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException {

    	// The DER of pki is what gets encrypted, so decrypt() can rebuild the key from the
    	// plaintext alone.
    	byte[] pkcs8 = null;
    	try {
    		pkcs8 = pki.getEncoded();
    	} catch (ASN1Exception e) {
    		throw new IOException(e.toString());
    	}

        com.lordara.cryptox.SecretKey key = null;
        
    	String algName = encryptAlgID.getAlgName();

		com.lordara.cryptox.Cipher c = 
			com.lordara.cryptox.Cipher.getInstance
			(algName, LordaraProvider.NAME);

		SecretKeyFactory factory =  SecretKeyFactory.getInstance("PKCS5", LordaraProvider.NAME);
		key = factory.generateSecret(keySpec);

		try {
			if (algName.equals("PBES2")) {
	    		PBES2Data pbes2Data = null;
	    		try {
	    			pbes2Data = new PBES2Data(encryptAlgID.getParameter());
	    		} catch (ASN1Exception e) {
	    			throw new IOException(e.toString());
	    		}
	    		PBEParameterSpec cryptoPBESpec = new PBEParameterSpec(pbes2Data.getSalt(), pbes2Data.getIterationCount());
	    		AlgorithmID encrSchm = pbes2Data.getEncryptionScheme();
	    		String encrAlgName = encrSchm.getAlgName();
	    		AlgorithmParameters params = 
	    			AlgorithmParameters.getInstance(encrAlgName, LordaraProvider.NAME);
	    		params.init(encrSchm.getParameter());
	    		int keyLength = pbes2Data.getKeyLength();
	    		
	    		// Same default key lengths as in decrypt(); the two must stay in step or keys will
	    		// not round-trip.
	    		if (keyLength == -1) {
	    			if (encrAlgName.equals("DEScbc")) {
	    				keyLength = 8;
	    			} else if (encrAlgName.equals("DESedecbc")) {
	    				keyLength = 24;
	    			} else if ((encrAlgName.equals("SEEDcbc")) 
	    					|| (encrAlgName.equals("ARIAcbc")) 
	    					|| (encrAlgName.equals("Rijndaelcbc")) 
	    					|| (encrAlgName.equals("AEScbc"))) {
	    				keyLength = 16;
	    			} else throw new InvalidAlgorithmParameterException("Key Length needed");
	    		}
	    		PBES2ParameterSpec paramSpec = new PBES2ParameterSpec(
	    				cryptoPBESpec, encrAlgName, keyLength, params, pbes2Data.getPRFAlgorithm().getAlgName());
	    		// mode 1: encrypt
	    		c.init(com.lordara.cryptox.Cipher.ENCRYPT_MODE, key, paramSpec);
	    		
	    	} else {
	    		AlgorithmParameters params = 
	    			AlgorithmParameters.getInstance("PBE", LordaraProvider.NAME);
	    		if (algName.equals("PEOBEWithSHA1AndSeedcbc")) {
	    			PEOBEParameterData pbeData = new PEOBEParameterData(encryptAlgID.getParameter());
	    			PBEParameterSpec cryptoPBESpec = new PBEParameterSpec(pbeData.getSalt(), pbeData.getIterationCount());
	    			params.init(cryptoPBESpec);
	    		} else {
	    			params.init(encryptAlgID.getParameter());
	    		}
	    		
	    		// mode 1: encrypt
	    		c.init(com.lordara.cryptox.Cipher.ENCRYPT_MODE, key, params.getParameterSpec(com.lordara.cryptox.spec.PBEParameterSpec.class));
	    	}

	    	// encryptedData is stored on this object before the encoding is built.
	    	this.encryptedData = c.doFinal(pkcs8);
            ((PBEKey)key).zeroize();


	    	// The returned encoding uses encryptAlgID, not the encryptionAlgorithm field.
	    	DEREncoder enc = new DEREncoder();
	    	try {
	    		int epkiLen = enc.encodeSequence();
	    		encryptAlgID.encode(enc);

	    		enc.encodeOctetString(encryptedData);
	    		enc.endOf(epkiLen);
	    		return enc.toByteArray();
	    	} catch (ASN1Exception e) {
	    		throw new IOException(e.toString());
	    	}
		} catch ( Exception e) {
			e.printStackTrace();
			throw new BadPaddingException("PrivateKey Decrypt Bad padding");
		} finally {
			((PBEKey)key).zeroize();
		}
    }

    /**
     * returns the encryption AlgorithmID for the EncryptedPrivateKeyInfo.
     */
    public AlgorithmID getAlgorithmID () {
        return encryptionAlgorithm;
    }

    /**
     * returns the encrypted PrivateKey data.
     */
    public byte[] getEncryptedData () {
        // Returns the stored array itself, so caller changes reach this object.
        return encryptedData;
    }
    
    /**
     * Needs pkinfo, which decoded instances do not have.
     */
    String getPrivateKeyAlg() {
    	return pkinfo.getAlgorithm();
    }

    /**
     * sets the encryption AlgorithmID for the EncryptedPrivateKeyInfo.
     * @param encryptionAlgorithm    the AlgorithmID to be used as the encryption AlgorithmID for the EncryptedPrivateKeyInfo.
     */
    public void setAlgorithmID (AlgorithmID encryptionAlgorithm) {
        // Replaces the reference; encryptedData is not re-encrypted to match.
        this.encryptionAlgorithm = encryptionAlgorithm;
        modified = true;
    }

    /**
     * sets the encrypted PrivateKey data for the EncryptedPrivateKeyInfo.
     * @param encryptedData    the encrypted PrivateKey data to be used as the encrypted PrivateKey data for the EncryptedPrivateKeyInfo.
     */
    public void setEncryptedData (byte[] encryptedData) {
        this.encryptedData = encryptedData;
        modified = true;
    }

}
