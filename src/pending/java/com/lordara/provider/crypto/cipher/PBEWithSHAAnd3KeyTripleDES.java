/*
 * Derives a three-key triple-DES key and an IV from a password key, salt and iteration count, then
 * passes both to the DESede CBC engine it extends. The only working entry point is engineInit with
 * a parameter spec. It converts a JCE PBEParameterSpec to the cryptox form and runs PBKDFForPKCS12
 * twice, once for 24 key bytes and once for an 8-byte IV. It then forces PKCS5Padding and calls
 * the parent initializer. The other two engineInit overloads always throw, because they carry no
 * salt or iteration count.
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

public class PBEWithSHAAnd3KeyTripleDES extends DESedecbc
{
    public PBEWithSHAAnd3KeyTripleDES() throws NoSuchPaddingException, NoSuchAlgorithmException,
            NoSuchProviderException
    {
        super();
    }


    /**
     * Reports a fixed 168 bits, three independent 56-bit DES keys, whatever key is passed.
     */
    protected final int engineGetKeySize(Key key)
    { return 168; }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
            throws InvalidAlgorithmParameterException, InvalidKeyException
    {
        byte[] pbekey = new byte[8];
        byte[] pbekey2 = new byte[8];
        byte[] pbekey3 = new byte[8];
        byte[] iv;

        // Only a JCE PBEParameterSpec is converted; any other non-null spec type reaches the
        // cryptox cast below unchanged and fails there.
        if(spec instanceof PBEParameterSpec) spec =(AlgorithmParameterSpec) AutoJCE.toJCEX(spec);

        try
        {
            PBKDFForPKCS12 pbkdf = new PBKDFForPKCS12();

            // Derives 24 bytes with id byte 1 and SHA-1 from the named provider; the key must be a
            // PBEKey. Bytes 0-7, 8-15 and 16-23 become the three DES keys in order.
            byte[] keym = pbkdf.process((PBEKey) key, (com.lordara.cryptox.spec.PBEParameterSpec) spec,
                    MessageDigest.getInstance("SHA1", LordaraProvider.NAME), 24, (byte) 1);

            System.arraycopy(keym, 0, pbekey, 0, 8);
            System.arraycopy(keym, 8, pbekey2, 0, 8);
            System.arraycopy(keym, 16, pbekey3, 0, 8);

            // A second pass with id byte 2 and length 8 yields the IV from the same password, salt
            // and iteration count.
            keym = pbkdf.process((PBEKey) key, (com.lordara.cryptox.spec.PBEParameterSpec) spec,
                    MessageDigest.getInstance("SHA1", LordaraProvider.NAME), 8, (byte) 2);

            iv = keym;

        }
        catch(NoSuchAlgorithmException ne)
        {
            // Both a missing SHA-1 and an InvalidParameterException from the derivation map to
            // this one message.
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
            // Overrides any padding set earlier, so every instance pads with PKCS5 before the
            // parent init runs.
            engineSetPadding("PKCS5Padding");
        }
        catch(javax.crypto.NoSuchPaddingException npe)
        {
            throw new InvalidAlgorithmParameterException("PKCS5Padding needed");
        }

        // All three key parts are distinct here, unlike the two-key variant.
        super.engineInit(opmode, new DESedeKey(pbekey, pbekey2, pbekey3), new IvParameterSpec(iv), random);
    }

    /**
     * Rejects init without parameters, since there is no salt or iteration count to derive from.
     */
    public void engineInit(int opmode, Key key, SecureRandom random)
            throws InvalidKeyException
    {
        throw new InvalidKeyException("PBEParameterSpec is needed");
    }

    /**
     * AlgorithmParameters are refused; only the spec overload derives keys.
     */
    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidAlgorithmParameterException
    {
        throw new InvalidAlgorithmParameterException("PBEParameterSpec is needed");
    }
}
