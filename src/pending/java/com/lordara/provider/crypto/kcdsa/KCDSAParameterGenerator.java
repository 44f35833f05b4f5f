/*
 * Generates KCDSA domain parameters with P = 2·J·Q + 1, where J is a prime of pSize − qSize bits
 * and Q is a prime of qSize bits, both expanded from a random seed by KCDSAUtility.PRNG with the
 * chosen digest. engineInit sets the sizes, the digest and the random source.
 * engineGenerateParameters then runs generatePandQ, which sets seed, J, JJ, count, Q and P, and
 * then generateG, which needs P and JJ from that step. It packs the results into a
 * KCDSAParameterSpec, clears the working fields and returns a provider "KCDSA"
 * AlgorithmParameters.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.KCDSAGenParameterSpec;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class KCDSAParameterGenerator extends AlgorithmParameterGeneratorSpi 
{
	static BigInteger ONE = BigInteger.valueOf(1);
	static BigInteger TWO = BigInteger.valueOf(2);
	MessageDigest md = null;
	/**
	 * These sizes apply when engineInit is never called and match the 2048 case of the int
	 * engineInit.
	 */
	int pSize = 2048; // default
	int qSize = 256;  // default
	BigInteger P, Q, G, J;
	/**
	 * JJ is 2·J; it is both the multiplier that builds P and the exponent that builds G.
	 */
	BigInteger JJ; 
	int count;
	byte[] seed;
	SecureRandom random;

	/**
	 * Uses the provider's SHA256 by default; a failure to obtain it surfaces as a
	 * RuntimeException.
	 */
	public KCDSAParameterGenerator() {
		try {
			md = MessageDigest.getInstance("SHA256", LordaraProvider.NAME);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	private BigInteger generateG() {
		BigInteger one = ONE;
		// For example, pSize 2048 gives a 255-byte random base.
		byte[] rndG = new byte[pSize / 8 - 1];		// p 사이즈 보다 1byte 작게..
		do {
			random.nextBytes(rndG);
			G = new BigInteger(1, rndG);
			// G = h^(2J) mod P. Because P − 1 = 2JQ and P is prime, G^Q ≡ 1, so any G other than 1
			// has order exactly the prime Q; the loop redraws h until G is not 1.
			G = G.modPow(JJ, P);
		} while (G.equals(one));
			
		return G;
	}


	protected AlgorithmParameters engineGenerateParameters() {

		try {
			// Clears any digest state left from an earlier run before the PRNG uses md.
			md.reset();
			generatePandQ();
			generateG();
			KCDSAParameterSpec kcdsaSpec = new KCDSAParameterSpec(
					P, Q, G, J, seed, count, md.getAlgorithm());
			// Working fields are cleared once the spec holds them, so the next call starts from
			// fresh values; count −1 marks it as unset.
			P = null;
			Q = null;
			G = null;
			J = null;
			seed = null;
			count = -1;
	
			AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(
					"KCDSA", LordaraProvider.NAME);
			algorithmParameters.init(kcdsaSpec);
			return algorithmParameters;
		} catch (Exception e) {
			// Any failure becomes this fixed-message exception, and the original exception is not
			// attached.
			throw new RuntimeException("Failed to generate KCDSA parameters");
		}
	}

	protected void engineInit(
			AlgorithmParameterSpec algParamSpec, SecureRandom newRandom)
			throws InvalidAlgorithmParameterException {
		//		kcdsa param
		if (algParamSpec instanceof KCDSAGenParameterSpec) {
			KCDSAGenParameterSpec genParamSpec = (KCDSAGenParameterSpec) algParamSpec;
			// The sizes are taken as given, with no check against the 1024/160 and 2048/256 pairs
			// used by the int engineInit.
			pSize =  genParamSpec.getPsize();
			qSize =  genParamSpec.getQsize();

			String hashAlg = genParamSpec.getHashAlg();
			if (hashAlg != null) try {
				// When the spec names no hash, the digest already held, SHA256 by default, stays
				// in use.
				md = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}

			// A null random is allowed; generatePandQ then creates its own SecureRandom.
			random = newRandom;
		}
		else throw new InvalidAlgorithmParameterException("inappropriate parameter specification");
	}

	public void generatePandQ() throws DigestException
	{
		int outlen = 0;

		if (random == null)
		{
			random = new SecureRandom();
		}

		outlen = qSize;

		seed = new byte[outlen / 8];	// byte 나누기

		// J's byte length comes from the difference of the sizes; for 2048/256, KTS has 1792 / 8 =
		// 224 bytes.
		int P_outlen = pSize - qSize;
		int KTs_len = P_outlen / 8;
		byte[] KTS = new byte[KTs_len];
		byte[] Q_32B_TEMP = new byte[outlen / 8];
		byte[] Q_32B_SEED = new byte[seed.length + 4];

		boolean block100 = true;

		//  Generate seed
		while(block100) {
			// generate seed
			random.nextBytes(seed);

			KCDSAUtility.PRNG(seed, KTS, pSize - qSize - 4, md);

			// Together with the next line this makes J odd and exactly KTs_len·8 bits long before
			// the primality test.
			KTS[0] = (byte)(0x80 | KTS[0]); // 최상위 비트가 1이 되도록..
			KTS[KTs_len - 1] = (byte)(KTS[KTs_len - 1] | 0x00000001); // 최하위 비트가 1이 되도록..
			J = new BigInteger(1, KTS);

			// A composite J falls through, and the outer loop draws a new seed.
			if (J.isProbablePrime(40)) {
				JJ = J.multiply(TWO);

				// count 중요..
				for (count = 1; count < 16777216; count++) { // 16777216 == 2^24, count 의 범위.
					//generate Q
					// seed 가 outlen/8 과 같고 count 는 4byte
					byte[] countTemp = BigInteger.valueOf(count).toByteArray();
					// Count is written big-endian into 4 bytes after the seed. For example, count
					// 128 gives toByteArray {0x00, 0x80}, which is placed at offset 2 to give {0,
					// 0, 0, 0x80}; counts below 2^24 never need more than 4 bytes.
					byte[] nullCount = {0x00, 0x00, 0x00, 0x00};
					System.arraycopy(countTemp, 0, nullCount, 4 - countTemp.length, countTemp.length);
					System.arraycopy(seed, 0, Q_32B_SEED, 0, seed.length);
					System.arraycopy(nullCount, 0, Q_32B_SEED, seed.length, 4);

					KCDSAUtility.PRNG(Q_32B_SEED, Q_32B_TEMP, qSize, md);

					Q_32B_TEMP[0] = (byte)(0x80 | Q_32B_TEMP[0]); // 최상위 비트가 1이 되도록..
					Q_32B_TEMP[outlen / 8 - 1] = (byte)(Q_32B_TEMP[outlen / 8 - 1] | 0x00000001); // 최하위 비트가 1이 되도록..

					Q = new BigInteger(1, Q_32B_TEMP);

					// Since J ≥ 2^(pSize−qSize−1) and Q ≥ 2^(qSize−1), 2JQ + 1 has either pSize or
					// pSize + 1 bits.
					P = JJ.multiply(Q);
					P = P.add(ONE);

					// The length test rejects the pSize + 1 case before the costlier primality
					// tests. Count is left at the value that succeeded and is stored in the spec.
					if (P.bitLength() <= pSize && Q.isProbablePrime(50) && P.isProbablePrime(50)) {
						block100 = false;
						break;
					}
				}
			}
		}
	}

	/**
	 * Chooses the digest by name while keeping the default 2048/256 sizes.
	 */
	public KCDSAParameterGenerator(String digestName) {
		try {
			md = MessageDigest.getInstance(digestName, LordaraProvider.NAME);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	protected void engineInit(int size, SecureRandom newRandom) {

		// Rounds the size up to a multiple of 8; for example, 1020 becomes 1024, while 1025
		// becomes 1032 and falls to the default.
		size = ((size + 7) >>> 3) << 3;
		switch(size) {
		case 1024:
			pSize = 1024; qSize = 160;
			break;
		case 2048:
			pSize = 2048; qSize = 256;
			break;
		default:	// default
			pSize = 2048; qSize = 256;
			break;
		}

		random = newRandom;
	}
}
