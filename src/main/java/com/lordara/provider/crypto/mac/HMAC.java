/*
 * Computes an HMAC over a digest chosen by name. The constructor builds two digest instances and a
 * block size. Init turns the key into inner and outer pads and feeds one pad to each digest.
 * Updates go only into the inner digest, and the final step hashes the inner result under the
 * outer digest. After each final step both digests are fed their pads again, so the same key
 * serves the next message without a new init. The pads, the buffer and both digests are state
 * shared by every method, and update and final throw until init has run.
 */
package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.MacSpi;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.md.HAS160;
import com.lordara.provider.crypto.md.LSH256_224;
import com.lordara.provider.crypto.md.LSH256_256;
import com.lordara.provider.crypto.md.LSH512_224;
import com.lordara.provider.crypto.md.LSH512_256;
import com.lordara.provider.crypto.md.LSH512_384;
import com.lordara.provider.crypto.md.LSH512_512;
import com.lordara.provider.crypto.md.MD5;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA3_224;
import com.lordara.provider.crypto.md.SHA3_256;
import com.lordara.provider.crypto.md.SHA3_384;
import com.lordara.provider.crypto.md.SHA3_512;
import com.lordara.provider.crypto.md.SHA512;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

public class HMAC extends MacSpi{
	/**
	 * Shared by all instances; each constructor overwrites it with its own name, so it holds the
	 * name from the latest instance built.
	 */
	public static String algorithm = "SHA";
	private final String mdAlgorithm;
	private MessageDigest innerDigest;
	private MessageDigest outerDigest;
	private byte[] ipad;
	private byte[] opad;
	/**
	 * Bytes per compression block of the digest; it sizes ipad and opad and is set only in maksMD.
	 */
	private int hashBlockSize;
	/**
	 * Receives the inner hash; it is sized to the outer digest's output length, and both digests
	 * come from the same name.
	 */
	private byte[] buffer;
	private boolean isInit = false;

	public HMAC(String algo){
		algorithm = algo;
		mdAlgorithm = algo;

		try{
			maksMD();
		}catch(Exception ex){
			try{
				innerDigest = MessageDigest.getInstance(algo,LordaraProvider.NAME);
				outerDigest = MessageDigest.getInstance(algo,LordaraProvider.NAME);
			}catch(Exception ex2){
				throw new RuntimeException(mdAlgorithm+" is not installed");
			}
		}
		// Construction succeeds only when there is a positive block size and an outer digest.
		if(hashBlockSize > 0 && outerDigest != null){
			ipad = new byte[hashBlockSize];
			opad = new byte[hashBlockSize];
			buffer = new byte[outerDigest.getDigestLength()];
		}else{
			throw new RuntimeException(mdAlgorithm+" is not supported");
		}
	}
	/**
	 * Names match case-insensitively, so "sha256" and "SHA256" both pick SHA256 with a 64-byte
	 * block. The SHA-3 block sizes are the sponge rates, which shrink as the output grows: 144
	 * bytes for SHA3-224 down to 72 for SHA3-512.
	 */
	private void maksMD(){
		String algorithm = mdAlgorithm;
		if(algorithm.equalsIgnoreCase("SHA1")){
			innerDigest = new SHA1();
			outerDigest = new SHA1();
			hashBlockSize = 64;
		}else if(algorithm.equalsIgnoreCase("SHA224")){
			innerDigest = new SHA224();
			outerDigest = new SHA224();
			hashBlockSize = 64;
		}else if(algorithm.equalsIgnoreCase("SHA256")){
			innerDigest = new SHA256();
			outerDigest = new SHA256();
			hashBlockSize = 64;
		}else if(algorithm.equalsIgnoreCase("SHA384")){
			innerDigest = new SHA384();
			outerDigest = new SHA384();
			hashBlockSize = 128;
		}else if(algorithm.equalsIgnoreCase("SHA512")){
			innerDigest = new SHA512();
			outerDigest = new SHA512();
			hashBlockSize = 128;
		}else if(algorithm.equalsIgnoreCase("SHA3-224")) {
			innerDigest = new SHA3_224();
			outerDigest = new SHA3_224();
			hashBlockSize = 144;
		}else if (algorithm.equalsIgnoreCase("SHA3-256")) {
			innerDigest = new SHA3_256();
			outerDigest = new SHA3_256();
			hashBlockSize = 136;
		}else if (algorithm.equalsIgnoreCase("SHA3-384")) {
			innerDigest = new SHA3_384();
			outerDigest = new SHA3_384();
			hashBlockSize = 104;
		}else if (algorithm.equalsIgnoreCase("SHA3-512")) {
			innerDigest = new SHA3_512();
			outerDigest = new SHA3_512();
			hashBlockSize = 72;
		}else if(algorithm.equalsIgnoreCase("LSH256-224")){
			innerDigest = new LSH256_224();
			outerDigest = new LSH256_224();
			hashBlockSize = 128;
		}else if(algorithm.equalsIgnoreCase("LSH256-256")){
			innerDigest = new LSH256_256();
			outerDigest = new LSH256_256();
			hashBlockSize = 128;
		}else if(algorithm.equalsIgnoreCase("LSH512-224")){
			innerDigest = new LSH512_224();
			outerDigest = new LSH512_224();
			hashBlockSize = 256;
		}else if(algorithm.equalsIgnoreCase("LSH512-256")){
			innerDigest = new LSH512_256();
			outerDigest = new LSH512_256();
			hashBlockSize = 256;
		}else if(algorithm.equalsIgnoreCase("LSH512-384")){
			innerDigest = new LSH512_384();
			outerDigest = new LSH512_384();
			hashBlockSize = 256;
		}else if(algorithm.equalsIgnoreCase("LSH512-512")){
			innerDigest = new LSH512_512();
			outerDigest = new LSH512_512();
			hashBlockSize = 256;
		}else if(algorithm.equalsIgnoreCase("MD5")){
			innerDigest = new MD5();
			outerDigest = new MD5();
			hashBlockSize = 64;
		}else if(algorithm.equalsIgnoreCase("HAS160")){
			innerDigest = new HAS160();
			outerDigest = new HAS160();
			hashBlockSize = 64;
		}else{
			throw new RuntimeException(algorithm+" is not supported");
		}
	}
	private void setKey(byte[] key) {
		// A key longer than one block is first hashed with the same digest, so a 100-byte key
		// under SHA256 becomes 32 bytes.
		if(key.length > hashBlockSize) {
			try {
				MessageDigest md = MessageDigest.getInstance(mdAlgorithm,
											LordaraProvider.NAME);
				md.update(key);
				key = md.digest();
			}catch(Exception e) {}
		}
		// _engineInit zeroes the pads through _engineReset before calling this, so bytes past the
		// key are 0 before the XOR. With a 20-byte key and a 64-byte block, bytes 20 to 63 end as
		// 0x36 in ipad and 0x5c in opad.
		System.arraycopy(key, 0, ipad, 0, key.length);
		System.arraycopy(key, 0, opad, 0, key.length);

		for(int i = 0 ; i < hashBlockSize ; i ++) {
			ipad[i] ^= 0x36;
			opad[i] ^= 0x5c;
		}
		// Each digest starts primed with its pad, so later message bytes follow ipad.
		innerDigest.update(ipad);
		outerDigest.update(opad);

	}
	protected byte[] _engineDoFinal(){
		if(!isInit)
			throw new IllegalStateException("MAC not initialized.");
		try {
			// Writes the inner hash into buffer, and MessageDigest.digest also resets the inner
			// digest.
			innerDigest.digest(buffer, 0, buffer.length);
			outerDigest.update(buffer);
			byte[] output=outerDigest.digest();
			// Priming both digests again with the stored pads lets the next message reuse the key
			// without another init.
			innerDigest.update(ipad);
			outerDigest.update(opad);
			return output;
	 	} catch(Exception e){
			// On failure the pads are zero, the digests are reset and isInit is false. Another
			// MAC then needs a new init.
			_engineReset();
		}
		return null;
	}
	protected int _engineGetMacLength(){
		return outerDigest.getDigestLength();
	}
	protected void _engineInit(Key key,AlgorithmParameterSpec params)
								throws InvalidKeyException {
		// The reset comes first because setKey XORs into ipad and opad, and leftover bytes from a
		// previous key would otherwise mix in.
		_engineReset();
		if(key == null)
			throw new InvalidKeyException("hmac key is null");
		if(!(key instanceof HMACKey || key instanceof SecretKeySpec))
			throw new InvalidKeyException("not hmac key");

		// Only HMACKey and SecretKeySpec get this far; their encoded bytes are used as the raw
		// key.
		byte[] rawKey = key.getEncoded();
		setKey(rawKey);
		isInit = true;
	}
	protected void _engineReset(){
		// ipad and opad have the same length, so one loop zeroes both and clears the key material.
		for(int i=0; i<ipad.length; i++){ 
			ipad[i]=0;
			opad[i]=0;
		}
		isInit = false;
		innerDigest.reset();
		outerDigest.reset();
		Arrays.fill(buffer, (byte)0);
	}
	/**
	 * Message bytes go only to the inner digest; the outer digest sees only opad and the inner
	 * hash.
	 */
	protected void _engineUpdate(byte input) {
		if(!isInit)
			throw new IllegalStateException("MAC not initialized.");
		innerDigest.update(input);
	}
	public String getAlgorithm() {
		return mdAlgorithm;
	}
	protected void _engineUpdate(byte[] input,int offset,int len){
		if(!isInit)
			throw new IllegalStateException("MAC not initialized.");
		innerDigest.update(input, offset, len);
	}
}
