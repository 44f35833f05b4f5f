package com.lordara.provider.crypto.dh;

import com.lordara.cryptox.spec.DHGenParameterSpec;
import com.lordara.cryptox.spec.DHParameterSpec;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;

public class DHParameterGenerator  extends AlgorithmParameterGeneratorSpi {

	private SecureRandom random;

	private int keyLength = 1024;
	private int expSize = 512;
	/**
	  * Generates a set of DH algorithm parameter using p,g,l
	  * @return AlgorithmParameters
	  */
	protected AlgorithmParameters engineGenerateParameters() {
		try {
			// Generate P, G using the provider's DSA parameter generator
			AlgorithmParameterGenerator dsaGen;

			dsaGen = AlgorithmParameterGenerator.getInstance("DSA", 
					LordaraProvider.NAME);
			dsaGen.init(keyLength, random);

			DSAParameterSpec dsaSpec;
			dsaSpec = (DSAParameterSpec)dsaGen.
				generateParameters().getParameterSpec(DSAParameterSpec.class);
				DHParameterSpec dhParamSpec = 
					new DHParameterSpec(dsaSpec.getP(),
						dsaSpec.getG(), expSize);

			AlgorithmParameters params;

			params = AlgorithmParameters.getInstance("DH", LordaraProvider.NAME);
			params.init(dhParamSpec);
			return params;
		} catch (Exception e) {
			throw new ProviderException("DH parameter generation failed", e);
		}
	}

	/**
	 * Init the DH parameter generator with key size and SecureRandom.
	 * @param size the prime size in bits.
	 * @param random the given random.
	 */
	protected void engineInit(int size, SecureRandom random) {
		keyLength = size;
		this.random = random;
	}

	/**
	 * Init the DH parameter generator with spec and SecureRandom.
	 * @param genParamSpec the DH parameter.
	 * @param random the given random.
	 * @exception InvalidAlgorithmParameterException If the spec does not 
	 *                                               fulfill the requirements.
	 */
	protected void engineInit(AlgorithmParameterSpec genParamSpec, SecureRandom random)
		throws InvalidAlgorithmParameterException {
		if (genParamSpec instanceof DHGenParameterSpec)  {
			this.random = random;
			javax.crypto.spec.DHGenParameterSpec dhParamSpec;
			dhParamSpec = (DHGenParameterSpec)genParamSpec;

			expSize = dhParamSpec.getExponentSize();
			keyLength = dhParamSpec.getPrimeSize();
		} else {
			throw new InvalidAlgorithmParameterException("Unsupported param spec");
		}
	}
}
