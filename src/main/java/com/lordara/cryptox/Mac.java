/*
 * Wraps a MacSpi chosen by algorithm name and forwards MAC operations to it after argument and
 * state checks. getInstance reads the SPI class from a provider's "Mac.<algorithm>" property and
 * instantiates it reflectively. An init overload must succeed before update or doFinal, which
 * throw IllegalStateException otherwise; getMacLength, reset and clone skip that check. clone
 * duplicates the SPI through MacSpi.clone and copies the init flag, so the copy can go on from the
 * same point.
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
import java.util.Objects;

public class Mac
{
    private MacSpi macSpi;
    private Provider provider;
    private String algorithm;

    /**
     * Set only after engineInit returns without throwing, and never cleared; reset leaves it as it
     * is, so a reset Mac still accepts updates.
     */
    private boolean isInit;

    protected Mac(MacSpi macSpi,
                  Provider provider,
                  String algorithm)
    {
        this.macSpi = macSpi;
        this.provider = provider;
        this.algorithm = algorithm;
        this.isInit = false;
    }

    /**
     * Tries providers in Security.getProviders order. A provider without a "Mac."+algorithm
     * property makes Class.forName fail on a null name; that failure, and any load, instantiate or
     * cast failure, is swallowed so the next provider is tried.
     */
    public static final Mac getInstance(String algorithm) throws NoSuchAlgorithmException {
        MacSpi spi;
        Mac mac;
        Provider providers[] = Security.getProviders();
        for(int i = 0; i < providers.length; i++) {
            try {
                spi = (MacSpi)Class.forName(providers[i].getProperty("Mac." + algorithm)).newInstance();
                mac = new Mac(spi, providers[i], algorithm);
                return mac;
            }catch(Exception e){}
        }
        throw new NoSuchAlgorithmException("No Such Mac algorithm : " + algorithm);
    }

    /**
     * The copy gets its own SPI from MacSpi.clone plus the current isInit, so how far the two Macs
     * run independently depends on how that clone separates the SPI's state. A null SPI makes the
     * Mac uncloneable.
     */
    public final Object clone() throws CloneNotSupportedException {
        if( Objects.nonNull(macSpi) ){
            Mac mac = new Mac( (MacSpi)macSpi.clone(), provider, algorithm);
            mac.isInit = isInit;
            return mac;
        } else {
            throw new CloneNotSupportedException();
        }
    }

    public final byte[] doFinal(){
        if (!isInit) {
            throw new IllegalStateException("Mac is not initialized");
        }
        return macSpi.engineDoFinal();
    }

    public final String getAlgorithm(){
        return algorithm;
    }

    public final int getMacLength(){
        return macSpi.engineGetMacLength();
    }

    public final Provider getProvider(){
        return provider;
    }

    /**
     * Passes a null parameter spec. An SPI that needs parameters throws
     * InvalidAlgorithmParameterException, which is rewrapped as InvalidKeyException carrying the
     * original text because this overload does not declare the former.
     */
    public final void init(Key key) throws InvalidKeyException
    {
        try{
            macSpi.engineInit(key, null);
            isInit = true;
        }catch(InvalidAlgorithmParameterException e){
            throw new InvalidKeyException("Mac need some parameter:"+e.toString());
        }
    }

    /**
     * Not guarded by isInit, so it forwards to the SPI even before init.
     */
    public final void reset()
    {
        macSpi.engineReset();
    }

    public final void update(byte input)
    {
        if (!isInit) {
            throw new IllegalStateException("Mac is not initialized");
        }
        macSpi.engineUpdate(input);
    }

    public final void doFinal(byte output[], int outOffset) throws ShortBufferException {
        if (!isInit) {
            throw new IllegalStateException("Mac is not initialized");
        }
        if(outOffset < 0) {
            throw new IllegalArgumentException("offset is negative");
        }
        if(output == null) {
            throw new IllegalArgumentException("output is null");
        }

        // The size check uses the MAC length before engineDoFinal runs, so a short buffer throws
        // with the state intact. For example, a 32-byte MAC with output length 40 and offset 10
        // needs 42, which exceeds 40, so it throws.
        if(output.length < macSpi.engineGetMacLength() + outOffset ) {
            throw new ShortBufferException("output is too small");
        }
        byte[] result = macSpi.engineDoFinal();
        System.arraycopy(result, 0, output, outOffset, result.length);
    }

    public final void update(byte input[]) {
        if (!isInit) {
            throw new IllegalStateException("Mac is not initialized");
        }
        // Null is rejected here with IllegalArgumentException; the offset overload instead fails
        // with NullPointerException when it reads input.length.
        if(input == null){
            throw new IllegalArgumentException("input is null");
        }
        macSpi.engineUpdate(input, 0, input.length);
    }

    public final void init(Key key, AlgorithmParameterSpec algorithmParameterSpec) throws InvalidAlgorithmParameterException, InvalidKeyException {
        macSpi.engineInit(key, algorithmParameterSpec);
        isInit = true;
    }
    /**
     * Looks in one provider only: a null result from LordaraProvider.checkProviderObject gives
     * NoSuchProviderException, and any class loading, instantiation or cast failure becomes
     * NoSuchAlgorithmException without its cause.
     */
    public static final Mac getInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        MacSpi spi;
        Mac mac;
        Provider p = LordaraProvider.checkProviderObject(provider);
        if (p == null){
            throw new NoSuchProviderException("No Such Provider");
        }
        try {
            spi = (MacSpi) Class.forName(p.getProperty("Mac." + algorithm)).newInstance();
            mac = new Mac(spi, p, algorithm);
            return mac;
        } catch (Exception e) {
            throw new NoSuchAlgorithmException("No Such Mac algorithm");
        }
    }
    public final void update(byte input[], int inOffset, int inLen) {
        if (!isInit) {
            throw new IllegalStateException("Mac is not initialized");
        }
        // Checks run in this order: end past the array, then negative length, then negative
        // offset. For a 10-byte array, offset 4 and length 8 end at 12, past 10, so it throws
        // "length is too long".
        if((inOffset + inLen) > input.length) {
            throw new IllegalArgumentException("length is too long");
        }
        if(inLen < 0) {
            throw new IllegalArgumentException("length is negative");
        }
        if(inOffset < 0) {
            throw new IllegalArgumentException("offset is negative");
        }
        macSpi.engineUpdate(input, inOffset, inLen);
    }
    public final byte[] doFinal(byte input[]){
        if (!isInit) {
            throw new IllegalStateException("Mac is not initialized");
        }
        // An empty array is accepted, and a null one throws NullPointerException.
        if(input.length < 0) {
            throw new IllegalArgumentException("length is too long");
        }
        // Feeds the whole array and then finalizes, so input given earlier through update comes
        // before this array in the MAC.
        macSpi.engineUpdate(input, 0, input.length);
        return macSpi.engineDoFinal();
    }
}
