/*
 * Derives a two-key triple-DES key and an IV from a password key, salt and iteration count, then
 * passes both to the DESede CBC engine it extends. The only working entry point is engineInit with
 * a parameter spec. It converts a JCE PBEParameterSpec to the cryptox form and runs PBKDFForPKCS12
 * twice, once for key bytes and once for the IV. It then forces PKCS5Padding and calls the parent
 * initializer. The other two engineInit overloads always throw, because they carry no salt or
 * iteration count.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.IvParameterSpec;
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

public class PBEWithSHAAnd2KeyTripleDES extends DESedecbc
{
    public PBEWithSHAAnd2KeyTripleDES() throws NoSuchPaddingException, NoSuchAlgorithmException,
            NoSuchProviderException
    {
        super();
    }

    /**
     * Reports a fixed 112 bits, two independent 56-bit DES keys, whatever key is passed.
     */
    protected final int engineGetKeySize(Key key)
    { return 112; }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException
    {
        byte[] pbekey = new byte[8];
        byte[] pbekey2 = new byte[8];
        byte[] iv;

        // Only a JCE PBEParameterSpec is converted; any other non-null spec type reaches the
        // cryptox cast below unchanged and fails there.
        if(spec instanceof PBEParameterSpec) spec =(AlgorithmParameterSpec) AutoJCE.toJCEX(spec);

        try
        {
            PBKDFForPKCS12 pbkdf = new PBKDFForPKCS12();

            // Derives 16 bytes with id byte 1 and SHA-1 from the provider named by
            // LordaraProvider.NAME; the key must be a PBEKey. Bytes 0-7 become the first DES key
            // and bytes 8-15 the second.
            byte[] keym = pbkdf.process((PBEKey) key, (com.lordara.cryptox.spec.PBEParameterSpec) spec,
                    MessageDigest.getInstance("SHA1", LordaraProvider.NAME), 16, (byte) 1);

            System.arraycopy(keym, 0, pbekey, 0, 8);
            System.arraycopy(keym, 8, pbekey2, 0, 8);

            // A second pass uses the same password, salt and iteration count with id byte 2 and
            // length 8, giving one DES block of IV.
            keym = pbkdf.process((PBEKey) key, (com.lordara.cryptox.spec.PBEParameterSpec) spec,
                    MessageDigest.getInstance("SHA1", LordaraProvider.NAME), 8, (byte) 2);

            iv = keym;

        }
        catch(NoSuchAlgorithmException ne)
        {
            // A missing SHA-1 and an InvalidParameterException from the derivation are both
            // reported with the same message.
            throw new InvalidAlgorithmParameterException("No SHA1");
        }
        catch(InvalidParameterException ne)
        {
            throw new InvalidAlgorithmParameterException("No SHA1");
        }
        catch(NoSuchProviderException nse)
        {
            throw new InvalidAlgorithmParameterException("No " + LordaraProvider.NAME);
        }

        try
        {
            // Runs before the parent init and overrides any earlier engineSetPadding call, so
            // every instance pads with PKCS5.
            engineSetPadding("PKCS5Padding");
        }
        catch(javax.crypto.NoSuchPaddingException npe)
        {
            throw new InvalidAlgorithmParameterException("PKCS5Padding needed");
        }

        // Two-key triple DES: the first key is reused as the third key.
        super.engineInit(opmode,
                new DESedeKey(pbekey, pbekey2, pbekey),
                new IvParameterSpec(iv), random);
    }

    /**
     * Rejects init without parameters, since the derivation has no salt or iteration count to use.
     */
    public void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException
    {
        throw new InvalidKeyException("PBEParameterSpec is needed");
    }

    /**
     * AlgorithmParameters are not accepted either; only the spec overload derives keys.
     */
    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidAlgorithmParameterException
    {
        throw new InvalidAlgorithmParameterException("PBEParameterSpec is needed");
    }
}
