/*
 * Derives a 40-bit RC2 key and an IV from a password key, salt and iteration count, then passes
 * both to the RC2 CBC engine it extends. engineInit with a parameter spec does the work. It
 * converts a JCE PBEParameterSpec to the cryptox form, runs PBKDFForPKCS12 for 5 key bytes and 8
 * IV bytes, forces PKCS5Padding, and then calls the parent initializer. The other engineInit
 * overloads always throw.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.RC2ParameterSpec;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.pkcs12.PBKDFForPKCS12;
import com.lordara.provider.pkcs.pkcs5.PBEKey;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.PBEParameterSpec;

public class PBEWithSHAAnd40BitRC2 extends RC2cbc
{
    // default constructor
    public PBEWithSHAAnd40BitRC2() throws NoSuchPaddingException, NoSuchAlgorithmException,
            NoSuchProviderException
    {
        super();
    }

    /**
     * Fixed at 40 bits, matching the 5 derived key bytes (5 × 8 = 40), whatever key is passed.
     */
    protected final int engineGetKeySize(Key key)
    { return 40; }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException
    {
        byte[] pbekey;
        byte[] iv;

        // Only a JCE PBEParameterSpec is converted; any other non-null spec type fails the cryptox
        // cast below.
        if(spec instanceof PBEParameterSpec) spec =(AlgorithmParameterSpec) AutoJCE.toJCEX(spec);

        try
        {
            PBKDFForPKCS12 pbkdf = new PBKDFForPKCS12();

            // Id byte 1 gives the 5 key bytes; the key must be a PBEKey.
            pbekey = pbkdf.process((PBEKey) key, (com.lordara.cryptox.spec.PBEParameterSpec) spec,
                            MessageDigest.getInstance("SHA1", LordaraProvider.NAME), 5, (byte) 1);
            // Id byte 2 gives the 8-byte IV, one RC2 block, from the same password, salt and
            // iteration count.
            iv = pbkdf.process((PBEKey) key, (com.lordara.cryptox.spec.PBEParameterSpec) spec,
                            MessageDigest.getInstance("SHA1", LordaraProvider.NAME), 8, (byte) 2);
        }
        catch(NoSuchAlgorithmException ne)
        { throw new InvalidAlgorithmParameterException("No SHA1"); }
        catch(InvalidParameterException ne)
        { throw new InvalidAlgorithmParameterException("No SHA1"); }
        catch(NoSuchProviderException nse)
        { throw new InvalidAlgorithmParameterException("No " + LordaraProvider.NAME); }

        // Overrides any padding set earlier, so every instance pads with PKCS5 before the parent
        // init.
        try
        { engineSetPadding("PKCS5Padding"); }
        catch(javax.crypto.NoSuchPaddingException npe)
        { throw new InvalidAlgorithmParameterException("PKCS5Padding needed"); }

        // The spec sets 40 effective key bits alongside the derived IV.
        super.engineInit(opmode, new RC2Key(pbekey), new RC2ParameterSpec(40, iv), random);
    }

    /**
     * Without a spec there is no salt or iteration count, so init is refused.
     */
    public void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException
    {
        throw new InvalidKeyException("PBEParameterSpec is needed");
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidAlgorithmParameterException
    {
        throw new InvalidAlgorithmParameterException("PBEParameterSpec is needed");
    }
}
