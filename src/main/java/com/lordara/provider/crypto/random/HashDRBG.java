/*
 * Implements a hash-based deterministic random bit generator over a selectable SHA digest.
 * initHashDRBG picks the digest, the lengths and the limits from a name, so it must run before any
 * instantiate method. Instantiation builds a seed from entropy, a nonce and an optional
 * personalization string, and the inner HashDf derives the working values V and C from it. Each
 * generate call produces output with hashGen, then advances V using hashes of V, C and
 * reseedCounter, and reseeds first when the counter passes the interval or prediction resistance
 * is requested. nextBytes runs generation twice and rejects equal outputs, while hashGen
 * separately rejects a block equal to the previous one.
 */
package com.lordara.provider.crypto.random;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.SecureRandomSpi;
import com.lordara.cryptox.Zeroizable;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.SelfTest;
import com.lordara.provider.crypto.entropy.Entropy;
import com.lordara.provider.crypto.entropy.EntropyAdapter;
import com.lordara.provider.crypto.md.SHA1;
import com.lordara.provider.crypto.md.SHA224;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.md.SHA384;
import com.lordara.provider.crypto.md.SHA512;

import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * HASH_Based Deterministic Random Bit Generator (HASH_DRBG).
 * This class has been designed to generate random bit with hash algorithms(SHA1, SHA224, SHA256, SHA384, SHA512) 
 * from the input <i>entropy</i>.
 */
public class HashDRBG extends SecureRandomSpi implements Zeroizable
{

	private static final long serialVersionUID = -2030696988394229401L;
	/**
	 * Digest name set by initHashDRBG; it is passed to the entropy source and compared with "SHA1"
	 * in nextBytes.
	 */
	private String hashAlgrithm;
	/**
	 * Shared by generation, hashGen and HashDf; it stays null until initHashDRBG matches a name.
	 */
	private transient MessageDigest md;
	/**
	 * Created by each instantiate method; instantiateReseedVCEngine, and therefore any reseed,
	 * needs it to exist.
	 */
	private transient HashDf hdf;


	
	/**
	 * Copied into every max*Len limit by initHashDRBG.
	 */
	private int drbgMaxLength = 1<<29;   // 2^29
	private int securityStrength = 0;
	/**
	 * Width in bytes of V, C and HashDf output: 55 for the SHA-1, SHA-224 and SHA-256 choices, 111
	 * for SHA-384 and SHA-512.
	 */
	private int seedLen = 0;
	/**
	 * Digest length in bytes; it is the hashGen block size and the entropy length used at
	 * instantiation.
	 */
	private int outLen = 0;
	private int minEntropyLen = 0;
	private int maxEntropyLen = 0;
	private int minNonceLen = 0;
	private int maxNonceLen = 0;
	private int maxPersonalStringLen = 0;
	private int maxAdditionalInputLen = 0;
	/**
	 * A request above this many bytes makes the four-argument generate return null without
	 * generating anything.
	 */
	private int maxRequestnumberOfBytes = 1<<19; // 2^19
	/**
	 * Once reseedCounter exceeds this, the next four-argument generate reseeds before it produces
	 * output.
	 */
	private int maxReseedInterval = 100000000;  // 10^8

	 

	/**
	 * Set at instantiation; a generate call that requests prediction resistance fails while this
	 * is false.
	 */
	private boolean predictionResistanceFlag = false;
	/**
	 * Request flag passed by nextBytes; 0 means reseeding happens only by counter.
	 */
	private int predictionResistanceRequest = 0;
	
	/**
	 * Set to 1 by each instantiate and reseed, increased after each generate, and added into V in
	 * the update step.
	 */
	private int reseedCounter = 0;

	/**
	 * Entropy length in bytes for seeding; the entropy-collecting instantiate sets it to outLen.
	 */
	private int entropyOutputLen = 0;
	private int collectionEntropyMode=0; 

	private Entropy ent = new EntropyAdapter();
	
	private boolean entInitFlag = false;
	

	/**
	 * Secret working value of seedLen bytes, read as a big-endian unsigned integer; each update
	 * replaces the buffer rather than editing it.
	 */
	private transient ByteBuffer V;
	/**
	 * Derived from V at each instantiate or reseed and added into V after each generate.
	 */
	private transient ByteBuffer C;
	
	/**
	 * Last block hashGen produced, kept across calls for the repeat check; all zeros means there
	 * is no previous block.
	 */
	private byte[] rbg_block = null;
	private int unusedInt =0;
	

	/**
	 * Only the algorithm name reaches the entropy source, and its bytes are returned as they are.
	 */
	private byte[] getEntropyAndCondition(int output_bitlen, int collection_mode, int securityStrength, int maxEntropyLen,
			String algorithm, int require_reseed)
	{
		return ent.collection(algorithm);
	}
	
	private static final int INT_SIZE_BYTES = 4;
	/**
	 * generate seed, which size is seedByteSize
	 *
	 * @param seedByteSize  the number of bytes to generate
	 * @return the seed
	 */
	@Override
	protected byte[] _engineGenerateSeed(int seedByteSize){
		// Any failure, including a refused SHA1, is reported to the caller.
		byte[] ran = new byte[seedByteSize];

		try{		
			// The seed comes from the same generator output as nextBytes, so the SHA1 refusal and
			// the equal-output check apply here too.
			nextBytes(ran);
			return ran;
		}catch(KSXRuntimeException e){
			// Generator errors keep their own message; other exceptions are wrapped so callers see
			// one exception type.
			throw e;
		}catch(Exception e){
			throw new KSXRuntimeException("seed generation failed: " + e.getMessage());
		}

	}
	
	// Fills the given array with random bytes; failures are reported to the caller
	@Override
	protected void _engineNextBytes(byte[] b){
		
		try {
			nextBytes(b);
		} catch (KSXRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new KSXRuntimeException("random generation failed: " + e.getMessage());
		}
		
	}
	
	@Override
	protected void _engineSetSeed(byte[] seed) {
	}	
	
	private static final int FLOAT_SIZE_BYTES = 4;

//                                  HASH DRBG                                   //

	/**
	 * Generate Random,from hash algorithm and generateAlgorithm
	 * a input_parameters:
	 * (returned_bits, security_strength, prediction_resistance_request,
	 * additional_input)
	 * <BR>
	 * b output_parameters:
	 * (status, returned_bits, updated_V, updated_C, reseed_counter)
	 *
	 * @param requestedBytes
	 * @param securityStrengthOfReq security strength which HASHDRBG parameter set is instantiated
	 * @param predictionResistanceReq '1' to request prediction resistance, '0' otherwise
	 * @param additionalInput
	 * @return byte array
	 */
	synchronized protected byte[] generateHashDRBG(int requestedBytes, int securityStrengthOfReq,
			int predictionResistanceReq, ByteBuffer additionalInput)
	{
		// 1. If (Requested_number_of_bits > max_number_of_bits), then
		// Status = Return Length > max Return ERROR_FLAG, Null.
		byte[] returnedBits = null;

		// The cap counts bytes: 2^19 is 524288, so a 600000-byte request gets null.
		if (requestedBytes> maxRequestnumberOfBytes)
		{
			System.out.println("Too many bytes requested(>= 2^19bits).");
			return null;
		}
		returnedBits = new byte[requestedBytes];

		// 2. If(requested_security_strength > security_strength), then
		// Status = Requested Security Strength not available Return
		// ERROR_FLAG, Null.
		if (securityStrengthOfReq> securityStrength)
		{
			// nextBytes passes the instance's own strength, so its requests are never greater and
			// pass this check.
			System.out.println("Invalid requested security strength");
			return null;
		}

		// 3. If ((prediction_resistance_request =='1') and (prediction_resistance_flag =='0')),
		// then Return ERROR_FLAG, Null.
		if ((predictionResistanceReq == 1) && !predictionResistanceFlag)
		{
			System.out.println("Prediction Resistance capability not instantiated");
			return null;
		}
		
		try
		{

			// 4. If (reseed_counter > reseed_interval) or (prediction_resistance_request =='1') ,
			// then start step 4.1 to 4.4: (status, updated_V, updated_C, reseed_counter, 
			// returned_bits) = Reseed_DRBG_Algorithm(V, C, reseed_counter, additional_input)
			// 4.1 (status, updated_V, updated_C, reseed_counter,returned_bits) =
			// Reseed_DRBG_Algorithm(V, C, reseed_counter, additional_input)
			// 4.2 if status = 'SUCCESS', then goto step 5.
			// else Return status, Null.
			
			if ((reseedCounter > maxReseedInterval) || (predictionResistanceReq == 1))
			{
				// The reseed folds additionalInput into the new V and C; any status other than
				// "Success" becomes a null result.
				if (!"Success".equals(reseedHashDRBG(additionalInput)))
				{
					return null;
				}
				// The reseed already used this input, so clearing it skips step 5 and keeps it
				// from being mixed in twice.
				additionalInput = null;
			}
		
			// 5. If (additional_input != Null), then
			BigInteger bigAfter = null;
			// bigResult is the modulus 2^(seedLen*8), for example 2^440 when seedLen is 55; every
			// update of V reduces by it.
			BigInteger big2 = BigInteger.valueOf(2);
			BigInteger big_seedlen = BigInteger.valueOf(seedLen*Byte.SIZE);
			BigInteger bigResult = big2.pow(big_seedlen.intValue());
			if (additionalInput != null){
				// 5.1 w = Hash (0x02||V||additional_input).
				((Buffer) additionalInput).rewind();
				int additional_input_len = additionalInput.remaining();

				if (additional_input_len> maxAdditionalInputLen){
					System.out.println("[GenerateDRBG] Additional InputLen is too long Size.");
				}
				
				ByteBuffer buf_w_input = ByteBuffer.allocate((seedLen+1+additional_input_len));
				
				buf_w_input.put((byte)0x02);
				buf_w_input.put(V);
				buf_w_input.put(additionalInput);

				// w is a single digest of outLen bytes, added to V as an unsigned integer.
				byte[] w = md.digest(buf_w_input.array());
				
				// 5.2 V = (V + w) mod 2seedlen .
				BigInteger bigV = new BigInteger(1, V.array());
				BigInteger bigW = new BigInteger(1,w);
				
				BigInteger bigResult_5_2 = bigV.add(bigW);
				bigAfter = bigResult_5_2.remainder(bigResult);
				
				V = ByteBuffer.allocate(seedLen);

				((Buffer) V).rewind();
				// toByteArray is signed. A value with its top bit set comes back as seedLen+1
				// bytes led by a 0x00 sign byte, which index 1 skips. A value with leading zero
				// bytes comes back shorter and is left-padded: with seedLen 55, the value 5 gives
				// one byte, so 54 zeros are written before 0x05.
				if(bigAfter.toByteArray().length > seedLen){
					V.put(bigAfter.toByteArray(),1,seedLen);
				}else if(bigAfter.toByteArray().length ==seedLen){
					V.put(bigAfter.toByteArray(),0,seedLen);
				}else if(bigAfter.toByteArray().length < seedLen){
					byte[] zero_bytes = new byte[(seedLen-bigAfter.toByteArray().length)];
					for(int cc=0;cc<zero_bytes.length;cc++){
						V.put((byte)0x00);
					}
					V.put(bigAfter.toByteArray(),0,seedLen-zero_bytes.length);
				}
			}

			// 6. (returned_bits) = Hashgen (requested_number_of_bits, V).
			returnedBits = hashGen(requestedBytes,V,bigResult);

			// 7. H = Hash (0x03||V).
			byte[] H_7;
			ByteBuffer buf_h_s7 = ByteBuffer.allocate((seedLen+1));
			((Buffer) V).rewind();
			buf_h_s7.put((byte)0x03).put(V);
			H_7 = md.digest(buf_h_s7.array());
			
			// 8. V = (V + H + C + reseed_counter) mod 2seedlen.
			((Buffer) V).rewind();
			((Buffer) C).rewind();
			BigInteger V_8 = new BigInteger(1,V.array());
			BigInteger H_8 = new BigInteger(1,H_7);
			BigInteger C_8 = new BigInteger(1,C.array());
			// This is the counter before the increment below, so the first generate after a reseed
			// adds 1.
			BigInteger R_8 = BigInteger.valueOf(reseedCounter);
			
			BigInteger AfterStep_8 = V_8.add(H_8).add(C_8).add(R_8);
			// The sum of four terms can run past 2^(seedLen*8); the remainder brings it back to
			// seedLen bytes.
			bigAfter = AfterStep_8.remainder(bigResult);
			
			V = ByteBuffer.allocate(seedLen);
			((Buffer) V).rewind();
			
			// Same fixed-width rewrite as after step 5, so V stays exactly seedLen bytes.
			if(bigAfter.toByteArray().length > seedLen){
				V.put(bigAfter.toByteArray(),1,seedLen);
			}else if(bigAfter.toByteArray().length ==seedLen){
				V.put(bigAfter.toByteArray(),0,seedLen);
			}else if(bigAfter.toByteArray().length < seedLen){
				byte[] zero_bytes = new byte[(seedLen-bigAfter.toByteArray().length)];
				for(int cc=0;cc<zero_bytes.length;cc++){
					V.put((byte)0x00);
				}
				V.put(bigAfter.toByteArray(),0,seedLen-zero_bytes.length);
			}
			
			// 9. reseed_counter = reseed_counter + 1.
			reseedCounter = reseedCounter+1;

			return returnedBits;
			
		} catch (Exception ex)
		{
			// Any exception in the reseed, the hashing or the update yields null, which nextBytes
			// turns into KSXRuntimeException.
			return null;
		}
	}// end of GenerateHashDRBG

	/**
	 * Generates outLen bytes, reseeding with the given entropy first when the
	 * reseed counter exceeds outLen or prediction resistance is enabled.
	 *
	 * @param externalEntropy
	 * @param additionalInput
	 * @return byte array
	 */
	protected byte[] generateHashDRBG(ByteBuffer externalEntropy, ByteBuffer additionalInput)
	{
		// There is no length argument; the request is fixed at outLen bytes.
		byte[] returnedBits = new byte[outLen];

		// Here the counter limit is outLen (32 for SHA-256), not maxReseedInterval. A prediction
		// resistance flag set at instantiation forces a reseed on every call, using the caller's
		// entropy instead of the entropy source.
		if ((reseedCounter > outLen) || predictionResistanceFlag)
		{
			reseedHashDRBG(externalEntropy, additionalInput);
			additionalInput = null;
		}

		((Buffer) V).rewind();
		((Buffer) C).rewind();
		BigInteger bigAfter = null;
		BigInteger bigResult = BigInteger.valueOf(2).pow(seedLen*Byte.SIZE);
		if (additionalInput != null){
			// w = Hash (0x02||V||additional_input).
			((Buffer) additionalInput).rewind();
			int additional_input_len = additionalInput.remaining();

			if (additional_input_len> maxAdditionalInputLen){
				System.out.println("[GenerateDRBG] Additional InputLen is too long Size.");
			}

			ByteBuffer buf_w_input = ByteBuffer.allocate((seedLen+1+additional_input_len));
			buf_w_input.put((byte)0x02).put(V).put(additionalInput);
			((Buffer) buf_w_input).rewind();
			byte[] w = md.digest(buf_w_input.array());

			// V = (V + w) mod 2seedlen .
			bigAfter = new BigInteger(1, V.array()).add(new BigInteger(1,w)).remainder(bigResult);

			V = ByteBuffer.allocate(seedLen);
			((Buffer) V).rewind();
			if(bigAfter.toByteArray().length > seedLen){
				V.put(bigAfter.toByteArray(),1,seedLen);
			}else if(bigAfter.toByteArray().length ==seedLen){
				V.put(bigAfter.toByteArray(),0,seedLen);
			}else if(bigAfter.toByteArray().length < seedLen){
				int zeroLength = seedLen-bigAfter.toByteArray().length;
				for(int cc=0;cc<zeroLength;cc++){
					V.put((byte)0x00);
				}
				V.put(bigAfter.toByteArray(),0,seedLen-zeroLength);
			}
		}

		// (returned_bits) = Hashgen (outlen, V).
		returnedBits = hashGen(outLen,V,bigResult);

		// H = Hash (0x03||V).
		ByteBuffer buf_h = ByteBuffer.allocate((seedLen+1));
		((Buffer) V).rewind();
		buf_h.put((byte)0x03).put(V);
		byte[] H = md.digest(buf_h.array());

		// V = (V + H + C + reseed_counter) mod 2seedlen.
		((Buffer) V).rewind();
		((Buffer) C).rewind();
		BigInteger bigV = new BigInteger(1,V.array());
		BigInteger bigH = new BigInteger(1,H);
		BigInteger bigC = new BigInteger(1,C.array());
		// Same update as step 8 of the four-argument version, using the counter value before its
		// increment.
		bigAfter = bigV.add(bigH).add(bigC).add(BigInteger.valueOf(reseedCounter)).remainder(bigResult);

		V = ByteBuffer.allocate(seedLen);
		((Buffer) V).rewind();
		if(bigAfter.toByteArray().length > seedLen){
			V.put(bigAfter.toByteArray(),1,seedLen);
		}else if(bigAfter.toByteArray().length ==seedLen){
			V.put(bigAfter.toByteArray(),0,seedLen);
		}else if(bigAfter.toByteArray().length < seedLen){
			int zeroLength = seedLen-bigAfter.toByteArray().length;
			for(int cc=0;cc<zeroLength;cc++){
				V.put((byte)0x00);
			}
			V.put(bigAfter.toByteArray(),0,seedLen-zeroLength);
		}

		reseedCounter = reseedCounter+1;

		return returnedBits;
	}

	/**
	 * 
	 * Hashgen_Algorithm
	 * input output
	 * requested_number_of_bits.(positive integer)
	 * Required number of bits to be returned from the DRBG
	 * secret_value.(binary string)
	 * The secret value that is used in the DRBG algorithm
	 * 
	 *
	 * output_parameters
	 * pseudorandom_bits
	 * 
	 * @param requested_number_of_bytes
	 * @param secret_value
	 * @param bigResult
	 * @return byte array
	 */
	protected byte[] hashGen(int requested_number_of_bytes, ByteBuffer secret_value, BigInteger bigResult)
	{
		// 1. m = requested_no_of_bytes / outlen (rounded up).
		byte[] pseudorandom_bytes = null;
		// All-zero reference for telling "no previous block" apart in the repeat check.
		byte[] bytesNull = new byte[outLen];
		
		try{

			// The block is recreated when outLen differs, for example after initHashDRBG picks
			// another digest, which also drops the old reference block.
			if(rbg_block == null){
				rbg_block = new byte[outLen];
			}else if(rbg_block.length!=outLen){
				rbg_block = new byte[outLen];
			}
			
			// Example: 100 bytes with outLen 32 gives ceil(3.125) = 4 blocks, 128 bytes in all, of
			// which the first 100 are returned.
			int m = (int) Math.ceil((float)requested_number_of_bytes/ outLen);
			ByteBuffer buf_hash_gen_s4 = ByteBuffer.allocate((outLen * m));
		

			// 2. data = V.
			ByteBuffer data = ByteBuffer.allocate(seedLen);
			((Buffer) secret_value).rewind();
			// data is a separate copy, so incrementing it leaves the caller's V value unchanged.
			data.put(secret_value);
			

			// 3. For i = 1 to m
			for (int i = 1; i <= m; i++)
			{
				// 3.1 buffer = buffer || Hash (data).
				// 3.2 data = (data + 1) mod (2^seedlen), interpreted as big endian integers.
				// 4. (pseudorandom_bits) = Leftmost(returned_bits,
				// requested_number_of_bits)
				((Buffer) data).rewind();
				byte[] hashseedbytes = md.digest(data.array());

				// continuous test: a block equal to the previous one is an error
				if(Arrays.equals(rbg_block, bytesNull)){
					// The first block after creation or zeroize has no predecessor, so it is only
					// stored.
					System.arraycopy(hashseedbytes, 0, rbg_block, 0, hashseedbytes.length);
				}else{
					// rbg_block persists between calls, so this also compares against the last
					// block of an earlier request.
					if(Arrays.equals(hashseedbytes,rbg_block)){
						throw new KSXRuntimeException(" drbg condition test error");
					}
					System.arraycopy(hashseedbytes, 0, rbg_block, 0, hashseedbytes.length);
				}
				
				buf_hash_gen_s4.put(hashseedbytes);
				// data = (data + 1) mod 2^(seedLen*8), so an all-ones value wraps to zero.
				BigInteger bigData = new BigInteger(1,data.array());
				BigInteger bigAddOne = BigInteger.ONE;
				BigInteger afterStep_3_2_Result = bigData.add(bigAddOne);
				BigInteger bigAfter = afterStep_3_2_Result.remainder(bigResult);
				data = ByteBuffer.allocate(seedLen);
				((Buffer) data).rewind();
				// Same fixed-width rewrite, keeping data at seedLen bytes for the next digest.
				if(bigAfter.toByteArray().length > seedLen){
					data.put(bigAfter.toByteArray(),1,seedLen);
				}else if(bigAfter.toByteArray().length ==seedLen){
					data.put(bigAfter.toByteArray(),0,seedLen);
				}else if(bigAfter.toByteArray().length < seedLen){
					byte[] zero_bytes = new byte[(seedLen-bigAfter.toByteArray().length)];
					for(int cc=0;cc<zero_bytes.length;cc++){
						data.put((byte)0x00);
					}
					data.put(bigAfter.toByteArray(),0,seedLen-zero_bytes.length);
				}
			}
			pseudorandom_bytes = new byte[requested_number_of_bytes];
			((Buffer) buf_hash_gen_s4).rewind();
			// Takes the leftmost requested bytes; the tail of the last block is dropped.
			buf_hash_gen_s4.get(pseudorandom_bytes, 0, requested_number_of_bytes);

			return pseudorandom_bytes;
		}catch(Exception ex){
		}
		// Reached only after an exception; if that came before the output array existed, the
		// caller gets null.
		return pseudorandom_bytes;
		
	}// end of HashGen

	private static final int SHORT_SIZE_BYTE = 2;
	private static final int CHAR_SIZE_BYTE = 2;
	private static final int ONE_BYTE = 1;
	
    /**
     * Accepts names such as "HASHDRBGSHA256" or "HASHDRBGSHA-256". An unmatched name leaves
     * securityStrength, seedLen, outLen and md unchanged, although the limits below are still
     * recomputed from them.
     */
    protected final void initHashDRBG (String AlgorithmName)
    {
    	try
    	{
    		if (AlgorithmName.equals("HASHDRBGSHA1") || AlgorithmName.equals("HASHDRBGSHA-1"))
    		{
    			securityStrength = 10;
    			// 55 bytes is 440 bits, the width of V and C for this digest and the next two.
    			seedLen = 55;
    			outLen = 20;	
    			hashAlgrithm = "SHA1";
    			md = new SHA1();
	    	}
    		else if (AlgorithmName.equals("HASHDRBGSHA224") || AlgorithmName.equals("HASHDRBGSHA-224"))
    		{
    			securityStrength = 14;
    			seedLen = 55;
    			outLen = 28;
    			hashAlgrithm = "SHA224";
    			md = new SHA224();
    		}
    		else if (AlgorithmName.equals("HASHDRBGSHA256") || AlgorithmName.equals("HASHDRBGSHA-256"))
    		{
    			securityStrength = 16;
    			seedLen = 55;
    			outLen = 32;
    			hashAlgrithm = "SHA256";
    			md = new SHA256();
    		}
			else if (AlgorithmName.equals("HASHDRBGSHA384") || AlgorithmName.equals("HASHDRBGSHA-384"))
			{
				securityStrength = 24;
				// 111 bytes is 888 bits, shared by SHA-384 and SHA-512.
				seedLen = 111;
				outLen = 48;
				hashAlgrithm = "SHA384";
    			md = new SHA384();
				
			}
			else if (AlgorithmName.equals("HASHDRBGSHA512") || AlgorithmName.equals("HASHDRBGSHA-512"))
			{
				securityStrength = 32;
				seedLen = 111;
				outLen = 64;
				hashAlgrithm = "SHA512";
    			md = new SHA512();
			}
			
    minEntropyLen = securityStrength;
    maxEntropyLen = drbgMaxLength;
    // Integer halving rounds down: a strength of 14 gives 7.
    minNonceLen = (securityStrength/2);
    maxNonceLen = drbgMaxLength;
    maxPersonalStringLen = drbgMaxLength;
    maxAdditionalInputLen = drbgMaxLength;

    	}catch(Exception e){}

}
    
	
	/**
	 * Seeds from the entropy source. It splits one source block into entropy and a half-length
	 * nonce, appends the optional personalization string and derives V and C. It returns "Success"
	 * or a failure text instead of throwing.
	 */
	protected final String instantiateHashDRBG(boolean predictionResistanceFlag, int securityStrength,
			ByteBuffer personalizationString, int Output_Entropy_LEN, int collection_mode)
	{
		byte[] entropy = null;
		byte[] nonce = null;
		try{
		this.predictionResistanceFlag = predictionResistanceFlag;
	
		this.entropyOutputLen = outLen;
		this.collectionEntropyMode = collection_mode;
		
		hdf = new HashDf();
		int personalizationStringLength = 0;
		// Room for entropy plus a half-length nonce: 32 + 16 = 48 bytes when 32 is passed. A
		// longer source block overflows this buffer and gives "Instantiation failed".
		ByteBuffer buf_s0 = ByteBuffer.allocate((int)(Output_Entropy_LEN+(Output_Entropy_LEN/2)));

		entropy = getEntropyAndCondition(entropyOutputLen, collectionEntropyMode, this.securityStrength,
					maxEntropyLen, hashAlgrithm,ENT_FLAG_RESE);

		buf_s0.put(entropy);
		((Buffer) buf_s0).rewind();
		// The array the source returned is wiped once its bytes are copied into buf_s0.
		Arrays.fill(entropy, (byte)0x00);
		entropy = new byte[entropyOutputLen];
		// With outLen 32, bytes 0 to 31 become the entropy input and bytes 32 to 47 the nonce; the
		// constructors pass outLen for both lengths.
		buf_s0.get(entropy,0,entropyOutputLen);
		
		// nonce가 100000....0 or 0.....000 일때 처리 필요.
		nonce = new byte[(entropyOutputLen/2)];
		buf_s0.get(nonce,0,(entropyOutputLen/2));

		if (personalizationString == null)
		{
			personalizationStringLength = 0;
		}
		else
		{
			((Buffer) personalizationString).rewind();
			// The length is measured after the rewind, so the whole buffer up to its limit is
			// used, whatever its position was.
			personalizationStringLength = personalizationString.remaining();
			if (personalizationStringLength> maxPersonalStringLen)
			{
				return "personalization String too long";
			}
		}

		// entropy || nonce || personalization, sized to fit exactly.
		ByteBuffer buf_seed = ByteBuffer.allocate(entropyOutputLen + (entropyOutputLen/2) + personalizationStringLength);
		if (personalizationStringLength == 0)
		{
			buf_seed.put(entropy);
			buf_seed.put(nonce);
		}else{
			buf_seed.put(entropy);
			buf_seed.put(nonce);
			buf_seed.put(personalizationString);
		}
		((Buffer) buf_seed).rewind();

		instantiateReseedVCEngine(buf_seed);
		buf_seed = ByteBuffer.allocate(entropyOutputLen + (entropyOutputLen/2) + personalizationStringLength);

		
		}catch(Exception e){
			return "Instantiation failed";
		}finally{
			// Runs on every path, including the early "too long" return, and wipes the local
			// entropy and nonce copies.
			hdf.reset();
			if(entropy!=null){
				Arrays.fill(entropy, (byte)0x00);
			}
			if(nonce!=null){
				Arrays.fill(nonce, (byte)0x00);
			}
		}

		return "Success";
	}

	/**
	 * Shared by instantiate and reseed: V = HashDf(seed), then C = HashDf(0x00 || V), then the
	 * counter goes back to 1. hdf, md and seedLen must already be set.
	 */
	protected void instantiateReseedVCEngine(ByteBuffer buf_seed){

		hdf.reset();
		ByteBuffer seed_01 = ByteBuffer.allocate(seedLen);
		seed_01.put(hdf.generate(buf_seed));
		((Buffer) seed_01).rewind();
		V = seed_01;

		hdf.reset();
		ByteBuffer buf_c_start = ByteBuffer.allocate(seedLen + ONE_BYTE);
		// The 0x00 prefix makes the input for C differ from the seed that gave V.
		buf_c_start.put((byte) 0x00).put(seed_01);

		ByteBuffer buf_c = ByteBuffer.allocate(seedLen);
		buf_c.put(hdf.generate(buf_c_start));
		C = buf_c;

		reseedCounter = 1;

	}
	
	private static final int BITS_PER_BYTE = 8;
	private static final int DOUBLE_SIZE_BYTES = Double.SIZE / BITS_PER_BYTE;
	private static final int LONG_SIZE_BYTES = Long.SIZE / BITS_PER_BYTE;
	public void nextBytes(byte[] b)
	{
		// SHA1 is refused while the self test state is 3
		if(SelfTest.getState()==3 && hashAlgrithm.equals("SHA1")){
			throw new KSXRuntimeException("do not supported hashDRBG SHA1");
		}
		// The whole array is requested; the ranged overload does the work under the lock.
		nextBytes(b, 0, b.length);
	}

	private static final int LENGTH_OF_LENGTH_OF_LENGTH = 5;
	/**
	 * Reseeds from the entropy source with seed = 0x01 || V || entropy || additional_input and
	 * re-derives V and C. It returns a status text that generateHashDRBG compares with "Success".
	 */
	protected final String reseedHashDRBG(ByteBuffer additionalInput)
	{
		try
		{
			int additionalInputLength = 0;
		
			if (additionalInput != null)
			{
				((Buffer) additionalInput).rewind();
				additionalInputLength = additionalInput.remaining();
				if (additionalInput.remaining()> maxAdditionalInputLen)
				{
					return "The additional_input too long.";
				}
			}

			ByteBuffer buf_entropy_s01 = null;

			// Sized to entropyOutputLen, so a longer source block overflows and the method returns
			// "Reseed failed".
			buf_entropy_s01 = ByteBuffer.allocate(entropyOutputLen);
			buf_entropy_s01.put(getEntropyAndCondition(entropyOutputLen,
					collectionEntropyMode, securityStrength, maxEntropyLen,
					hashAlgrithm,ENT_FLAG_BACK));

			((Buffer) buf_entropy_s01).rewind();

			ByteBuffer buf_seed = ByteBuffer.allocate((seedLen + 1 + buf_entropy_s01.remaining() + additionalInputLength));
			if (additionalInputLength == 0)
			{
				// V.array() takes all of V's backing bytes whatever its position, unlike put(V).
				buf_seed.put((byte)0x01).put(V.array()).put(buf_entropy_s01);
			}
			else
			{
				buf_seed.put((byte)0x01).put(V.array()).put(buf_entropy_s01).put(additionalInput);
			}			  

			instantiateReseedVCEngine(buf_seed);
			
			reseedCounter = 1;

		} catch (Exception ex)
		{
			return "Reseed failed";
		}

		return "Success";
	}
	
	/**
	 * Passed as require_reseed: RESE at instantiation, BACK at reseed.
	 */
	private static final int ENT_FLAG_BACK= 0;
	private static final int ENT_FLAG_RESE= 1;
	/**
	 * Same seed layout with caller-supplied entropy in place of the source. Either input may be
	 * null or empty; the four branches write only the parts present, matching the buffer's size.
	 */
	protected final String reseedHashDRBG(ByteBuffer externalEntropy, ByteBuffer additionalInput)
	{
		int externalEntropyLength = 0;
		int additionalInputLength = 0;

		if (externalEntropy != null)
		{
			((Buffer) externalEntropy).rewind();
			externalEntropyLength = externalEntropy.remaining();
			if (externalEntropyLength> maxEntropyLen)
			{
				return "The entropy_input too long.";
			}
		}

		if (additionalInput != null)
		{
			((Buffer) additionalInput).rewind();
			additionalInputLength = additionalInput.remaining();
			if (additionalInput.remaining()> maxAdditionalInputLen)
			{
				return "The additional_input too long.";
			}
		}

		ByteBuffer buf_seed = ByteBuffer.allocate(seedLen + 1 + externalEntropyLength + additionalInputLength);
		if ((externalEntropyLength == 0) && (additionalInputLength == 0))
		{
			buf_seed.put((byte)0x01).put(V.array());
		}

		if ((externalEntropyLength == 0) && (additionalInputLength != 0))
		{
			buf_seed.put((byte)0x01).put(V.array()).put(additionalInput);
		}

		if ((externalEntropyLength != 0) && (additionalInputLength == 0))
		{
		buf_seed.put((byte)0x01).put(V.array()).put(externalEntropy);
		}

		if ((externalEntropyLength != 0) && (additionalInputLength != 0))
		{
		buf_seed.put((byte)0x01).put(V.array()).put(externalEntropy).put(additionalInput);
		}

		// buf_seed is not rewound here because HashDf.generate rewinds its input itself.
		instantiateReseedVCEngine(buf_seed);
		
		reseedCounter = 1;

	return "Success";
	}

	/**
	 * Instantiates from caller-supplied entropy, nonce and optional personalization string, with
	 * no entropy source. The seed buffer is sized from the securityStrength argument and
	 * nonce_len, so entropyInput may hold at most that many bytes. Exceptions are not caught and
	 * reach the caller after hdf is reset.
	 */
	protected final String instantiateHashDRBG(boolean predictionResistanceFlag, int securityStrength, 
			ByteBuffer entropyInput, int nonce_len, ByteBuffer nonce, int personalizationStringLength,
			ByteBuffer personalizationString)
	{
		try{
		this.hdf = new HashDf();
		this.predictionResistanceFlag = predictionResistanceFlag;

		// A nonzero length argument only signals that a string is present; the real length is
		// re-read from the buffer.
		if (personalizationStringLength != 0){
			((Buffer) personalizationString).rewind();
			personalizationStringLength = personalizationString.remaining();
			if (personalizationStringLength> this.maxPersonalStringLen){
				return "personalization String too long";
			}
		}
		ByteBuffer buf_seed = ByteBuffer.allocate(securityStrength + nonce_len+ personalizationStringLength);

		((Buffer) entropyInput).rewind();
		((Buffer) nonce).rewind();

		if (personalizationStringLength == 0){
			buf_seed.put(entropyInput);
			buf_seed.put(nonce);
		}else{
			buf_seed.put(entropyInput);
			buf_seed.put(nonce);
			buf_seed.put(personalizationString);
		}
		((Buffer) buf_seed).rewind();
		instantiateReseedVCEngine(buf_seed);
		((Buffer) buf_seed).clear();

		}finally{
			hdf.reset();
		}
		return "Success";
		}

	public final void unInstantiateHashDRBG(){
		zeroize();
		V = ByteBuffer.allocate(0);
		C = ByteBuffer.allocate(0);
		reseedCounter = 0;
	}
	
	@Override
	public final void zeroize(){
		if(V != null){
			Arrays.fill(V.array(), (byte)0x00);
			V = ByteBuffer.allocate(seedLen);
		}
		if(C != null){
			Arrays.fill(C.array(), (byte)0x00);
			C = ByteBuffer.allocate(seedLen);
		}
		if(rbg_block != null){
			Arrays.fill(rbg_block, (byte)0x00);
		}
		reseedCounter = 0;
	}
	
	/**
	 * 
	 * @param bytes
	 * @param offset
	 * @param len
	 */
	public void nextBytes(byte[] bytes, int offset, int len){
		// Two full generations run per call. Each advances V and reseedCounter, so the counter
		// climbs by 2 per fill.
		synchronized(this){
			// The request size is the full array length. The copy below writes len bytes starting
			// at offset.
			int requestLen = bytes.length;
			// generate random
			byte[] temp = generateHashDRBG(requestLen, securityStrength, predictionResistanceRequest, 
					null);
			byte[] temp1 = generateHashDRBG(requestLen, securityStrength, predictionResistanceRequest, 
					null);
			
			// Null from either call, caused by the length cap, the strength check, prediction
			// resistance or an internal failure, becomes an exception.
			if(temp == null || temp1 == null){
				throw new KSXRuntimeException("Random value generation failed");
			}
			
			// The second output only serves as a check value and is then discarded.
			if(Arrays.equals(temp, temp1)){
				throw new KSXRuntimeException("Random value is equal with previous random");
			}
			
			// Needs offset + len no greater than bytes.length; otherwise arraycopy throws
			// IndexOutOfBoundsException.
			System.arraycopy(temp, 0, bytes, offset, len);
		}
	}

	/**
	 * default constructor
	 */
	public HashDRBG(){}

	/**
	 * Built from the one-argument constructor's input: "SHA256" gives "HASHDRBGSHA256".
	 */
	private String hashDrbgAlg;
	
	/**
	 * Customized Constructor
	 *
	 * @param SHAName
	 */
	public HashDRBG(String SHAName){
		// On a new object entInitFlag is false, so the branch runs and sets up the instance with
		// prediction resistance off.
		synchronized(this){
		if (!(("HASHDRBG" + SHAName).equals(hashDrbgAlg)) || !entInitFlag)
        {
		 hashDrbgAlg = "HASHDRBG" + SHAName;

		 // This must come before instantiation, which reads seedLen, outLen and md.
		 initHashDRBG(hashDrbgAlg);

		 this.predictionResistanceRequest = 0;
		 // entropy collection mode 2 in proven mode, 0 otherwise
		 instantiateHashDRBG(false, this.securityStrength, null, outLen, LordaraProvider.isProvenMode() ? 2 : 0);
		 entInitFlag = true;
        }
	}
	}

	/**
	 * Customized Constructor
	 *
	 * @param SHAName
	 * @param requestLen
	 * @param external
	 * @param temp
	 */
	public HashDRBG(String SHAName, int requestLen, int external, byte[] temp){
		// initHashDRBG
		initHashDRBG(SHAName);
		// SHAName went to initHashDRBG unchanged, so it must already be a full name such as
		// "HASHDRBGSHA256". Prediction resistance is turned on so that request 1 is accepted.
		instantiateHashDRBG(true, this.securityStrength, null, outLen,external);
		// Each generate with request 1 reseeds first; this first output is discarded, and only the
		// second reaches temp.
		generateHashDRBG(requestLen, this.securityStrength, 1, null);
		byte[] temp1 = generateHashDRBG(requestLen, this.securityStrength, 1, null);
		
		// temp must hold requestLen bytes; a null generate result makes arraycopy throw
		// NullPointerException.
		System.arraycopy(temp1, 0, temp, 0, requestLen);
	}
	public HashDRBG(String SHAName, boolean predictionResistanceFlag, int requestLen, int external, int PR_FLAG, byte[] temp){
		// initHashDRBG
		initHashDRBG(SHAName);
		// The caller picks both the flag and the request, so PR_FLAG 1 with the flag false makes
		// generate return null.
		instantiateHashDRBG(predictionResistanceFlag, this.securityStrength, null, outLen,external);
		byte[] temp1 = generateHashDRBG(requestLen, this.securityStrength, PR_FLAG, null);
		System.arraycopy(temp1, 0, temp, 0, requestLen);
	}

	
//	----------------------------------           HashDF          _-------------------------------------//

	
	private class HashDf
	{
		/**
		 * Cleared by reset(); generate counts rounds with its own local variable.
		 */
		private transient int counter;

		private HashDf(){
			reset();
		}

		/**
		 * Hash derivation function: derives seedLen bytes from the input by hashing
		 * counter || (seedLen in bits) || input for an increasing counter.
		 */
		public ByteBuffer generate(ByteBuffer cur)
		{
			// The output width is seedLen rather than the digest length: 55 bytes (440 bits) for
			// SHA-256.
			int outLen = seedLen;
			int hashLen = md.getDigestLength();
			ByteBuffer temp = ByteBuffer.allocate(outLen);
			((Buffer) cur).rewind();
			// Adds 5 bytes for one counter byte and a 4-byte bit length ahead of the input.
			int bigMsgCapacity = cur.remaining() + LENGTH_OF_LENGTH_OF_LENGTH;
			ByteBuffer msg = ByteBuffer.allocate(bigMsgCapacity);			
			
			/* each loop makes hashLen length of h */
			
			int temp_tempLen = 0;
			int counter = 1;
			
			while (temp.hasRemaining()) {
				((Buffer) cur).rewind();
				// Each round takes a whole digest except the last, which is cut short: SHA-256
				// with seedLen 55 gives 32 bytes, then 23.
				temp_tempLen = Math.min(temp.remaining(), hashLen);
				msg.put((byte) counter);
				// Big-endian, the ByteBuffer default; 440 for seedLen 55.
				msg.putInt(outLen*8);
				msg.put(cur);
				temp.put(md.digest(msg.array()), 0, temp_tempLen);
				((Buffer) msg).rewind();
				counter++;
			}

			((Buffer) temp).rewind();			
			return temp;
		}

		public void reset()
		{
			counter = 0;
		}
	}
}
