/*
 * Wraps a KeyAgreementSpi found by algorithm name and forwards every agreement step to it,
 * guarding those steps with an initialization flag. getInstance reads the SPI class name from a
 * provider property of the form "KeyAgreement.<algorithm>" and instantiates it reflectively. One
 * of the init overloads must run before doPhase or any generateSecret overload, which throw
 * IllegalStateException otherwise. The provider and algorithm name are kept only to be reported
 * back.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

public class KeyAgreement
{
    private KeyAgreementSpi keyAgreementSpi;
    private Provider provider;
    private String algorithm;
    /**
     * Set to true by all four init overloads and never cleared afterwards; it guards doPhase and
     * the three generateSecret overloads.
     */
    private boolean isInit;

    protected KeyAgreement(KeyAgreementSpi keyAgreementSpi,
                           Provider provider,
                           String algorithm)
    {
        this.keyAgreementSpi = keyAgreementSpi;
        this.provider = provider;
        this.algorithm = algorithm;
        this.isInit = false;
    }


    /**
     * Walks providers in the order Security.getProviders returns them and takes the first whose
     * "KeyAgreement."+algorithm property names a class that loads, instantiates and casts to
     * KeyAgreementSpi. A provider without the property hands Class.forName a null name, which
     * throws; that and any other exception are swallowed so the next provider is tried.
     */
    public static final KeyAgreement getInstance(String algorithm) throws NoSuchAlgorithmException {
        Provider providers[] = Security.getProviders();
        KeyAgreementSpi spi;
        KeyAgreement keyAgreement;
        for(int i = 0; i < providers.length; i++) {
            try {
                spi = (KeyAgreementSpi)Class.forName(providers[i].getProperty("KeyAgreement." + algorithm)).newInstance();
                keyAgreement = new KeyAgreement(spi, providers[i], algorithm);
                return keyAgreement;
            }catch(Exception e){}
        }

        // Reached only when no provider yielded a usable SPI, including when the provider list is
        // empty.
        throw new NoSuchAlgorithmException("No Such KeyAgreement algorithm");
    }

    public final Key doPhase(Key key, boolean lastPhase) throws InvalidKeyException {
        if(!isInit){
            throw new IllegalStateException("KeyAgreement is not initialized");
        }
        // lastPhase and the returned intermediate key pass through unchanged; what is returned for
        // each phase is decided by the SPI.
        return keyAgreementSpi.engineDoPhase(key, lastPhase);
    }
    public final byte[] generateSecret() {
        if(!isInit){
            throw new IllegalStateException("KeyAgreement is not initialized");
        }
        return keyAgreementSpi.engineGenerateSecret();
    }
    public final String getAlgorithm(){
        return algorithm;
    }
    public final Provider getProvider(){
        return provider;
    }
    /**
     * Without a caller-supplied random source, a new java.security.SecureRandom is created for
     * each init call.
     */
    public final void init(Key key) throws InvalidKeyException{
        isInit = true;
        keyAgreementSpi.engineInit(key, new java.security.SecureRandom());
    }
    public final void init(Key key, java.security.SecureRandom random) throws InvalidKeyException{
        isInit = true;
        keyAgreementSpi.engineInit(key, random);
    }

    /**
     * Writes the secret into sharedSecret starting at offset and returns the SPI's byte count;
     * buffer size and offset checks are left to the SPI.
     */
    public final int generateSecret(byte[] sharedSecret, int offset) throws ShortBufferException {
        if(!isInit){
            throw new IllegalStateException("KeyAgreement is not initialized");
        }
        return keyAgreementSpi.engineGenerateSecret(sharedSecret, offset);
    }

    public final void init(Key key, AlgorithmParameterSpec algorithmParameterSpec) throws InvalidAlgorithmParameterException, InvalidKeyException {
        isInit = true;
        keyAgreementSpi.engineInit(key, algorithmParameterSpec, new java.security.SecureRandom());
    }

    /**
     * Looks in one provider only: LordaraProvider.checkProviderObject must return a non-null
     * Provider, otherwise NoSuchProviderException. Any failure loading, instantiating or casting
     * the class becomes NoSuchAlgorithmException, and the cause is discarded.
     */
    public static final KeyAgreement getInstance(String algorithm, String providerName) throws NoSuchAlgorithmException, NoSuchProviderException {
        KeyAgreementSpi spi;
        KeyAgreement keyAgreement;
        Provider provider = LordaraProvider.checkProviderObject(providerName);
        if (provider == null){
            throw new NoSuchProviderException("No Such Provider");
        }
        try {
            spi = (KeyAgreementSpi) Class.forName(provider.getProperty("KeyAgreement." + algorithm)).newInstance();
            keyAgreement = new KeyAgreement(spi, provider, algorithm);
            return keyAgreement;
        } catch (Exception e) {
            throw new NoSuchAlgorithmException("No Such KeyAgreement algorithm");
        }
    }

    /**
     * This algorithm argument names the kind of SecretKey to build and is separate from the
     * agreement algorithm held in the field.
     */
    public final javax.crypto.SecretKey generateSecret(String algorithm) throws InvalidKeyException, NoSuchAlgorithmException {
        if(!isInit){
            throw new IllegalStateException("KeyAgreement is not initialized");
        }
        return keyAgreementSpi.engineGenerateSecret(algorithm);
    }

    public final void init(Key key, AlgorithmParameterSpec algorithmParameterSpec, java.security.SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException {
        isInit = true;
        keyAgreementSpi.engineInit(key, algorithmParameterSpec, random);
    }
}
