/*
 * Turns password specs into PBEKey objects and back, and rewraps other keys whose algorithm is
 * "PBE". Passwords become bytes through the static getPBEKey helpers. These use one byte per char,
 * or two big-endian bytes per char plus a two-byte terminator, depending on the spec type. The JCE
 * entry point engineGenerateSecret forwards to engineGenerateSecretX, so both share one path.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.spec.PBEKeySpec16;
import com.lordara.provider.crypto.spec.PBEKeySpec8;
import com.lordara.provider.pkcs.pkcs5.PBEKey;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PKCS5KeyFactory extends SecretKeyFactorySpi
{
    public PKCS5KeyFactory()
    {
    }

    protected SecretKey engineGenerateSecret(KeySpec spec) throws InvalidKeySpecException
    { return engineGenerateSecretX(spec); }

    /**
     * A PBEKeySpec is turned into bytes by getPBEKey. A SecretKeySpec must name algorithm "PBE"
     * and format "RAW", and its raw bytes are used. In both branches the temporary byte array is
     * zeroed after the PBEKey is built. Any other spec type throws.
     */
    protected com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec spec)
            throws InvalidKeySpecException
    {
        if(spec instanceof PBEKeySpec)
        {
            byte[] key = getPBEKey((PBEKeySpec) spec);
            PBEKey kk = new PBEKey(key);
            Arrays.fill(key, (byte) 0);
            return kk;
        }
        else if(spec instanceof SecretKeySpec)
        {
            // Converted with AutoJCE.toJCEX so the cryptox getters below can be called.
            com.lordara.cryptox.spec.SecretKeySpec cspec = (com.lordara.cryptox.spec.SecretKeySpec)
                    AutoJCE.toJCEX(spec);

            if(!"PBE".equals(cspec.getAlgorithm())) throw new
                    InvalidKeySpecException("SecretKeySpec not for SEED");

            if(!"RAW".equals(cspec.getFormat())) throw new
                    InvalidKeySpecException("Unknown encoding format in KeySpec");

            byte[] key = cspec.getEncoded();
            PBEKey kk = new PBEKey(key);
            Arrays.fill(key, (byte) 0);
            return kk;
        }

        throw new InvalidKeySpecException(spec.getClass().getName() + " not valid for PKCS#5 Key.");
    }

    /**
     * Only PBEKey instances are exported. Asking for the cryptox SecretKeySpec or a subclass
     * returns the raw bytes under "PBE". Asking for PBEKeySpec or a subclass returns a PBEKeySpec8
     * with each byte cast to one char; for example, bytes 61 62 give "ab".
     */
    protected KeySpec engineGetKeySpec(com.lordara.cryptox.SecretKey key, Class spec)
            throws InvalidKeySpecException
    {
        if(key instanceof PBEKey)
        {
            if(com.lordara.cryptox.spec.SecretKeySpec.class.isAssignableFrom(spec))
                return new com.lordara.cryptox.spec.SecretKeySpec(
                    key.getEncoded(), "PBE");
            if (PBEKeySpec.class.isAssignableFrom(spec))
            {
                byte[] bb = key.getEncoded();
                char[] cc = new char[bb.length];

                for(int i = 0; i < bb.length; i ++) cc[i] = (char) bb[i];

                return new PBEKeySpec8(cc);
            }
        }

        throw new InvalidKeySpecException("Not a PKCS#5 PBEKey");
    }

    /**
     * Accepts any key whose algorithm is exactly "PBE" and builds a new PBEKey from its encoded
     * bytes; the key's class is not checked.
     */
    protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException
    {
        if(!key.getAlgorithm().equals("PBE"))
            throw new InvalidKeyException("Not a PKCS#5 PBEKey");
        else
            return new PBEKey(key.getEncoded());
    }

    /**
     * Same rule for the cryptox key type.
     */
    protected com.lordara.cryptox.SecretKey engineTranslateKey(com.lordara.cryptox.SecretKey key)
            throws InvalidKeyException
    {
        if(!key.getAlgorithm().equals("PBE"))
            throw new InvalidKeyException("Not a PKCS#5 PBEKey");
        else
            return new PBEKey(key.getEncoded());
    }

    // Common routine to extract key-related information.
    public static byte[] getPBEKey(PBEKeySpec spec)
    {
        // PBEKeySpec16 selects the two-byte form; PBEKeySpec8 and every other PBEKeySpec get the
        // one-byte form.
        if(spec instanceof PBEKeySpec16) return getPBEKey16(spec);
        else if(spec instanceof PBEKeySpec8) return getPBEKey8(spec);
        else return getPBEKey8(spec);
    }

    /**
     * For "ab" the result is 00 61 00 62 00 00: the length is two bytes per char plus two, with
     * each char's high byte first. An empty password gives just the two zero bytes. Each char of
     * the array from getPassword is cleared after it is copied.
     */
    public static byte[] getPBEKey16(PBEKeySpec spec)
    {
        char[] pswd = spec.getPassword();
        byte[] key = new byte[pswd.length * 2 + 2];

        for(int i= 0; i < pswd.length; i++)
        {
            key[2*i]=(byte)((pswd[i]&0xff00) >> 8); // Big endian.
            key[2*i+1]=(byte)(pswd[i]&0x00ff); // Big endian.
            pswd[i] = 0;
        }

        // Two-byte null terminator.
        key[key.length - 1] = 0x0;
        key[key.length - 2] = 0x0;

        return key;
    }

    /**
     * Keeps only the low 8 bits of each char, so 'a' (0x61) stays 61 but U+20AC becomes AC. An
     * empty password yields an empty array, and the getPassword chars are cleared as they are
     * read.
     */
    public static byte[] getPBEKey8(PBEKeySpec spec)
    {
        char[] pswd = spec.getPassword();
        byte[] key = new byte[pswd.length];

        for(int i= 0; i < pswd.length; i++)
        {
            key[i]=(byte)(pswd[i]&0xff);
            pswd[i] = 0;
        }

        return key;
    }
}
