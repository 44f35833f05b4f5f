/*
 * Random number source backed by a HashDRBG that is loaded by reflection from the random package,
 * using the algorithm name as its simple class name. The generator is handed to
 * java.security.SecureRandom as its engine, and its state can be wiped through zeroize.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.random.HashDRBG;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;

public class SecureRandom extends java.security.SecureRandom implements Zeroizable{

	private static final long serialVersionUID = 7478643826949304864L;
	private HashDRBG secureRandomSpi;

	private SecureRandom(String algorithm, Provider provider, HashDRBG secureRandomSpi) {
		super(secureRandomSpi, provider);
		this.secureRandomSpi = secureRandomSpi;
	}

	public static SecureRandom getInstance(String algorithm){
		return getInstance(algorithm, Security.getProvider(LordaraProvider.NAME));
	}

	public static SecureRandom getInstance(String algorithm, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
		return getInstance(algorithm, Security.getProvider(providerName));
    }

	/**
	 * For example, algorithm HashDRBG loads com.lordara.provider.crypto.random.HashDRBG. The class
	 * needs a no-argument constructor and must be a HashDRBG, and any failure is rethrown as
	 * NoSuchAlgorithmException. The provider is only recorded by the superclass and plays no part
	 * in choosing the class.
	 */
	public static SecureRandom getInstance(String algorithm, Provider provider) {
		try {

			Class c = Class.forName("com.lordara.provider.crypto.random."+algorithm);
			HashDRBG secureRandomSpi =  (HashDRBG) c.getDeclaredConstructor().newInstance();

			return new SecureRandom(algorithm, provider, secureRandomSpi);

		}catch(Exception e) {
			// the checked exception is thrown without being declared
			throw SecureRandom.<RuntimeException>sneakyThrow(new NoSuchAlgorithmException(e.getMessage()));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	public void zeroize() {
		if(secureRandomSpi != null) {
			secureRandomSpi.zeroize();
		}

	}

}
