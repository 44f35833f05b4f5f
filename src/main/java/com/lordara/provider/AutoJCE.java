package com.lordara.provider;

/**
 * Turns the platform's javax.crypto spec objects into the module's own (com.lordara.cryptox.spec)
 * ones, which the engines cast to. Anything else, including a module spec, is returned as it is.
 */
public final class AutoJCE {

	private AutoJCE() {
	}

	public static Object toJCEX(Object spec) {
		if (spec instanceof javax.crypto.spec.SecretKeySpec
				&& !(spec instanceof com.lordara.cryptox.spec.SecretKeySpec)) {
			javax.crypto.spec.SecretKeySpec s = (javax.crypto.spec.SecretKeySpec) spec;
			return new com.lordara.cryptox.spec.SecretKeySpec(s.getEncoded(), s.getAlgorithm());
		}
		if (spec instanceof javax.crypto.spec.IvParameterSpec
				&& !(spec instanceof com.lordara.cryptox.spec.IvParameterSpec)) {
			return new com.lordara.cryptox.spec.IvParameterSpec(((javax.crypto.spec.IvParameterSpec) spec).getIV());
		}
		return spec;
	}
}
