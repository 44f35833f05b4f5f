/*
 * Checks the KCDSA signer end to end on each call. It draws a random private key over fixed domain
 * parameters and signs a fixed message with SHA256withKCDSA. It then verifies that signature with
 * a public key computed here, independently of the signer's own derivation. A failed check throws
 * KSXRuntimeException with a "Failed" message; any other exception along the way is wrapped in one
 * with an "Error" message.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.provider.crypto.SelfTestCase;
import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPrivateKey;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * KCDSA pairwise consistency test on the module's own domain parameters (those of its integrity
 * key): a signature by a fresh key x verifies under y = g^(x^-1) mod p and fails for another message.
 */
public class KCDSASelfTestCase implements SelfTestCase {
	private static final BigInteger P = new BigInteger("00A507E5D03D2561A6C046E28F5CBFDDEE1E128400012C35CA24E2CDB9F0636C85777C0F1AC78DD44B5778468210FDDB"
			+ "5247FFCAAFAFBC04AB3C98E3BDCE71124AE13642E16A90506C1711CA0AEFE78A4285C42005157D8B992C0183CA97F22A"
			+ "AC33F96C3955369F73931CB07B3E19CA37E908C11356C7AD0918F9675A24BE4D3926C3F20BBBEAB1C9702FFB32FC637A"
			+ "4C57C1C083F4E5B45AEDD152F8BE7057AFF831BA3A2302CB16B22D6D8FA74AF2ABE79FC86AA8089F7BC29FD09F9A22DF"
			+ "83A4DA0EB00F5BDD847B7504215CCC58EB62B0E585C1475417E07BB098D158820F073A1EC47B879D3C3BBE995E5861D7"
			+ "A933FAD32DBCE69976157D19121A6BC347", 16);
	private static final BigInteger Q = new BigInteger("009CC3FE5F93224CC5045E7841FA52812F609F98452E2105E5D7660503", 16);
	private static final BigInteger G = new BigInteger("00954186EBDEE4D20610CBD12E034A487660705ADB2895F3CC9997F06AE045F86901712708E145CFD0633E5861C064E6"
			+ "67D27661ABDB961DD998D2837A12BAA62561B58BE2FBDF64603CBE5AF5D4F9A7FB559C6D97624F21E93A1EA907264B9F"
			+ "55FAA00C0CF6874858571CA9E6B1D6B2C58F8700B31DEC69801E695C40433DF1AAD001253A7996A0C3B46E31104BCF23"
			+ "E4C03856276EBDAA66F93DB5DD40FE51E84F127863F76D8AEACDDF735D077AC2E99C1E21CBED039C2B57165F48DA18DB"
			+ "30BE2E6352D3DB88305544C844A2A7B634A5719354656B746550E53A7074CE0293003100D2A7BF5BFA7E16DB1E75FB97"
			+ "CEDDE1221CA7B40A0892150D0D3D89906E", 16);

	public void selfTest() {
		try {
			final KCDSAParameterSpec spec = new KCDSAParameterSpec(P, Q, G);
			BigInteger x;
			do {
				// BigInteger(bits, rnd) is uniform in [0, 2^bits), so 0 and values at or above Q
				// are redrawn, leaving x in [1, Q-1].
				x = new BigInteger(Q.bitLength(), new SecureRandom());
			} while (x.signum() == 0 || x.compareTo(Q) >= 0);
			final BigInteger fx = x;
			// Only getParams and getX are read by SHA256withKCDSA's init, so a null format and
			// encoding are enough here.
			KCDSAPrivateKey priv = new KCDSAPrivateKey() {
				public KCDSAParams getParams() { return spec; }
				public BigInteger getX() { return fx; }
				public String getAlgorithm() { return "KCDSA"; }
				public String getFormat() { return null; }
				public byte[] getEncoded() { return null; }
			};
			// Computing y here, rather than reading it back from the signer, makes the test catch
			// a wrong key derivation inside the signer too.
			BigInteger y = G.modPow(x.modInverse(Q), P);
			byte[] msg = "KCDSA self test".getBytes();

			SHA256withKCDSA signer = new SHA256withKCDSA();
			signer.initSign(priv);
			signer.update(msg);
			byte[] sig = signer.sign();

			SHA256withKCDSA verifier = new SHA256withKCDSA();
			verifier.initVerify(new KCDSAPublicKeyImpl(y, P, Q, G));
			verifier.update(msg);
			if (!verifier.verify(sig)) {
				throw new KSXRuntimeException("KCDSA SelfTest Failed");
			}
			// _engineVerify clears its buffered message in a finally block, so this buffer holds
			// only the new text; the same signature must now be rejected.
			verifier.update("another message".getBytes());
			if (verifier.verify(sig)) {
				throw new KSXRuntimeException("KCDSA SelfTest Failed");
			}
		} catch (KSXRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new KSXRuntimeException("KCDSA SelfTest Error", e);
		}
	}
}
