/*
 * Derives a key by hashing the password followed by the salt, rehashing that result once per
 * remaining iteration, and keeping the leading bytes. The constructors that take a JCE spec
 * convert it to the library's own spec type and delegate. Salt, count and length are set before
 * the digest because setMD reads dkLen to resolve or check it.
 */
package com.lordara.provider.pkcs.pkcs5;

import com.lordara.provider.AutoJCE;

import java.security.InvalidParameterException;
import java.security.MessageDigest;

import javax.crypto.spec.PBEParameterSpec;

public class PBKDF1 extends PBKDF {
	protected MessageDigest messageDigest = null;

	public PBKDF1(PBEKey key, PBEParameterSpec pbeSpec, MessageDigest md,
			int dkLen) {
		this(key, (com.lordara.cryptox.spec.PBEParameterSpec) AutoJCE
				.toJCEX(pbeSpec), md, dkLen);
	}

	public PBKDF1(PBEKey key,
			com.lordara.cryptox.spec.PBEParameterSpec pbeParamSpec,
			MessageDigest md, int dkLen) {
		setSalt(pbeParamSpec.getSalt());
		setIterationCount(pbeParamSpec.getIterationCount());
		setDerivedKeyLength(dkLen);
		setMD(md);
		setPassword(key);
	}

	public PBKDF1(PBEKey key, PBEParameterSpec pbeSpec, MessageDigest md) {
		this(key, (com.lordara.cryptox.spec.PBEParameterSpec) AutoJCE
				.toJCEX(pbeSpec), md);
	}

	public PBKDF1(PBEKey key,
			com.lordara.cryptox.spec.PBEParameterSpec pbeParamSpec,
			MessageDigest md) {
		setSalt(pbeParamSpec.getSalt());
		setIterationCount(pbeParamSpec.getIterationCount());
		setDerivedKeyLength(0);
		setMD(md);
		setPassword(key);
	}

	public byte[] process() {

		messageDigest.update(password);
		messageDigest.update(salt);

		byte[] tmp = messageDigest.digest();

		// With iteration count 3, tmp holds H(password||salt) here, and this loop applies two more
		// digests, each over the previous output.
		for (int i = 1; i < iterationCount; i++) {

			tmp = messageDigest.digest(tmp);

		}

		// setMD keeps dkLen no larger than the digest length, so this copy stays within tmp.
		byte[] sol = new byte[dkLen];
		System.arraycopy(tmp, 0, sol, 0, dkLen);

		// Overwrites the intermediate digest and then the password bytes with zeros before the
		// truncated result is returned.
		for (int i = 0; i < tmp.length; i++) {

			tmp[i] = 0;

		}

		for (int i = 0; i < password.length; i++) {

			password[i] = 0;

		}

		return sol;

	}

	protected void setMD(MessageDigest md) {
		messageDigest = md;
		if (dkLen == 0) {
			dkLen = messageDigest.getDigestLength();
		} else if (dkLen > messageDigest.getDigestLength()) {
			throw new InvalidParameterException(
					"Derived Key length must be shorter than message digest algorithm output");
		}
	}

}
