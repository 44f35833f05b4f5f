/*
 * Implements DSA signing and verification as a JCA Signature named after the given digest plus
 * "withDSA". An init method copies the key's p, q, g and its x or y into fields and resets the
 * digest, and update calls feed the message into that digest. engineSign or engineVerify then
 * reads the digest, which also resets it for the next message. Signing draws a fresh k and encodes
 * (r, s) through DSASignedData. Verification decodes the signature, range-checks r and s, and
 * recomputes r from y. The preset fields are null until an init call, so sign and verify rely on
 * an init first.
 */
package com.lordara.provider.crypto.dsa;

import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

public class DSA extends Signature
{
    /**
     * data fed into the digest on initialization, if any
     */
    private byte[] certData;

    /**
     * Digest of the chosen hash from this provider; it accumulates every update until a sign or
     * verify reads it.
     */
    private MessageDigest dataSeed;

    private DSAParams params;

    /**
     * Source used for k once getSigningRandom has picked one; appRandom is the caller-supplied
     * candidate.
     */
    private SecureRandom signingRandom;

    private SecureRandom appRandom;


    protected String hashAlgorithm;

    /**
     * Taken from the key's params at init, or from engineSetParameter.
     */
    private BigInteger presetP;
    private BigInteger presetQ;
    private BigInteger presetG;

    /**
     * presetX is set only by engineInitSign; presetY is set only by engineInitVerify.
     */
    private BigInteger presetX;
    private BigInteger presetY;
    /**
     * constructor
     * 
     * Cloning is not supported for this class.
     * 
     * @param hashAlgorithm
     */
    public DSA(String hashAlgorithm)
    {
        super(hashAlgorithm + "withDSA");
        this.hashAlgorithm = hashAlgorithm;
        try
        {
            // If the digest is not available from this provider, construction fails with
            // RuntimeException.
            dataSeed = MessageDigest.getInstance(hashAlgorithm,
                    LordaraProvider.NAME);
        }
        catch (Exception e)
        {
            throw new RuntimeException(hashAlgorithm + " is not supported");
        }
        certData = null;
    }

    private BigInteger generateH()
    {
        // an internal, case specific method
        byte[] digest = dataSeed.digest();
        // The digest is read as unsigned, and only its leftmost q.bitLength() bits are kept. For
        // example, a 256-bit digest with a 160-bit q has an excess of 96, so h is shifted right by
        // 96. digest() also resets dataSeed.
        BigInteger h = new BigInteger(1, digest);
        int excess = digest.length * 8 - presetQ.bitLength();
        if (excess > 0)
        {
            h = h.shiftRight(excess);
        }
        return h;
    }

    /**
     * Draws as many random bytes as q needs per try and repeats until 0 < k < q. Every signature gets a fresh k,
     * because using one k for two messages reveals x.
     */
    private BigInteger generateK(BigInteger q)
    {
        BigInteger k;
        byte[] kbuf;
        do
        {
            kbuf = new byte[(q.bitLength() + 7) / 8];

            SecureRandom rand = getSigningRandom();
            rand.nextBytes(kbuf);
            k = new BigInteger(1, kbuf);
        }
        // For a q of 160 bits the buffer is 20 bytes. Since q >= 2^159, each try is accepted with
        // probability of about one half or better.
        while (k.compareTo(q) != -1
                || k.compareTo(new BigInteger("0")) == 0);

        return k;
    }

    // r = (g^k mod p) mod q
    private BigInteger generateR(BigInteger g, BigInteger k, BigInteger p,
            BigInteger q)
    {
        return (g.modPow(k, p)).mod(q);
    }

    // r = (g^k mod p) mod q. s = [(k^-1) * (H(m) + x*r)] mod q
    private BigInteger generateS(BigInteger k, BigInteger h, BigInteger x,
            BigInteger r, BigInteger q)
    {
        // h + x*r is not reduced first; the final mod q is enough. modInverse throws if k has no
        // inverse, and engineSign turns that into SignatureException.
        BigInteger temp = h.add(x.multiply(r));
        return (k.modInverse(q)).multiply(temp).mod(q);
    }

    // an internal, case specific method
    private BigInteger generateU(BigInteger a, BigInteger b, BigInteger q)
    {
        // Serves as both u1 = h*w and u2 = r*w mod q in engineVerify.
        return a.multiply(b).mod(q);
    }

    // an internal, case specific method
    private BigInteger generateV(BigInteger g, BigInteger s, BigInteger y,
            BigInteger r, BigInteger p, BigInteger q)
    {
        BigInteger temp1 = g.modPow(s, p);
        BigInteger temp2 = y.modPow(r, p);
        // v = (g^u1 * y^u2 mod p) mod q, which equals r for a valid signature.
        return ((temp1.multiply(temp2)).mod(p)).mod(q);
    }

    // an internal, case specific method
    private BigInteger generateW(BigInteger s, BigInteger q)
    {
        // w = s^-1 mod q; engineVerify has already checked that 0 < s < q.
        return s.modInverse(q);
    }

    private SecureRandom getSigningRandom()
    {
        // The first call fixes the source. Later calls return it even if appRandom changes
        // afterwards.
        if (signingRandom == null)
        {
            if (appRandom != null)
            {
                signingRandom = appRandom;
            }
            else
            {
                signingRandom = new SecureRandom();
            }
        }
        return signingRandom;
    }

    /**
     * private method for init*
     * 
     */
    private void initialize(DSAParams params)
    {
        // The reset drops any bytes fed before this init, so they do not end up in the next
        // signature.
        dataSeed.reset();
        this.setParams(params);

        if (certData != null)
        {
            dataSeed.update(certData);
        }
    }

    private boolean isEqual(BigInteger u, BigInteger v)
    {
        int tmp = v.compareTo(u);
        if (tmp == 0)
            return true;
        else
            return false;
    }

    private void reset()
    {
        dataSeed.reset();
    }

    /**
     * private method for init*
     * 
     */
    private void setParams(DSAParams params)
    {
        presetP = params.getP();
        presetQ = params.getQ();
        presetG = params.getG();
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Cloning always fails for this signature.
        throw new CloneNotSupportedException();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Object engineGetParameter(String param)
    {
        // The string-keyed parameter API always throws.
        throw new InvalidParameterException("this method is depecated.");
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey)
            throws InvalidKeyException
    {
        // Only the DSAPrivateKey interface is required, not this provider's key class.
        if (!(privateKey instanceof DSAPrivateKey))
            throw new InvalidKeyException("not a DSA private key: "
                    + privateKey);

        DSAPrivateKey dsaPrivKey = (DSAPrivateKey) privateKey;
        presetX = dsaPrivKey.getX();
        this.initialize(dsaPrivKey.getParams());
    }

    @Override
    protected void engineInitVerify(PublicKey publicKey)
            throws InvalidKeyException
    {
        if (!(publicKey instanceof DSAPublicKey))
            throw new InvalidKeyException("not a DSA public key: " + publicKey);

        DSAPublicKey dsaPublicKey = (DSAPublicKey) publicKey;
        presetY = dsaPublicKey.getY();
        this.initialize(dsaPublicKey.getParams());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void engineSetParameter(String param, Object value)
    {
        throw new InvalidParameterException("this method is depecated.");
    }

    @Override
    protected byte[] engineSign() throws SignatureException
    {
        try
        {
            BigInteger h = generateH();
            BigInteger k = generateK(presetQ);
            BigInteger r = generateR(presetG, k, presetP, presetQ);
            BigInteger s = generateS(k, h, presetX, r, presetQ);
            // Any failure during signing, including encoding, is reported as SignatureException
            // with the cause's text.
            DSASignedData sigRS = new DSASignedData(r, s);

            return sigRS.getEncoded();
        }
        catch (Exception e)
        {
            throw new SignatureException(e.toString());
        }
    }

    @Override
    protected void engineUpdate(byte b) throws SignatureException
    {
        try
        {
            dataSeed.update(b);
        }
        catch (Exception e)
        {
            throw new SignatureException(e.toString());
        }
    }

    @Override
    protected boolean engineVerify(byte[] sigRaw) throws SignatureException
    {
        BigInteger r = null, s = null;
        try
        {
            // Any decoding failure becomes a SignatureException, so r and s are non-null below.
            DSASignedData uncoded = new DSASignedData(sigRaw);
            r = uncoded.getR();
            s = uncoded.getS();
        }
        catch (Exception e)
        {
            throw new SignatureException("invalid encoding for signature");
        }

        // Out-of-range values are rejected without reading the digest. reset() clears it so this
        // message's bytes do not prefix the next one.
        if (r.signum() <= 0 || r.compareTo(presetQ) >= 0
                || s.signum() <= 0 || s.compareTo(presetQ) >= 0)
        {
            reset();
            return false;
        }

        // Reading h here consumes and resets the digest for the next message.
        BigInteger h = generateH();
        BigInteger w = generateW(s, presetQ);
        BigInteger u = generateU(h, w, presetQ);
        BigInteger v = generateU(r, w, presetQ);
        BigInteger r1 = generateV(presetG, u, presetY, v, presetP, presetQ);

        return isEqual(r, r1);
    }

    @Override
    protected void engineSetParameter(AlgorithmParameterSpec params)
            throws InvalidAlgorithmParameterException
    {
        if (params instanceof DSAParams)
        {
            this.setParams((DSAParams) params);
        }
        else
        {
            throw new InvalidAlgorithmParameterException();
        }
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len)
            throws SignatureException
    {
        try
        {
            dataSeed.update(b, off, len);
        }
        catch (Exception e)
        {
            throw new SignatureException(e.toString());
        }
    }

    @Override
    protected void engineInitSign(PrivateKey privateKey,
            SecureRandom random) throws InvalidKeyException
    {
        this.engineInitSign(privateKey);
        // appRandom is set after initialization. It is used only if getSigningRandom has not
        // already fixed a source.
        appRandom = random;
    }
    
    @Override
    protected int engineSign(byte[] outbuf, int offset, int len)
            throws SignatureException
    {
        // The signature is computed before the buffer is checked, so a too-short buffer still
        // consumes the digest.
        BigInteger h = generateH();
        BigInteger k = generateK(presetQ);
        BigInteger r = generateR(presetG, k, presetP, presetQ);
        BigInteger s = generateS(k, h, presetX, r, presetQ);

        byte[] out1 = r.toByteArray();
        byte[] out2 = s.toByteArray();
        // A first size check uses the raw byte lengths of r and s. The exact check against the
        // encoded length follows below.
        int datalen = out1.length + out2.length;
        
        if((outbuf.length - offset) < datalen)
        {
            throw new SignatureException("buffer length is too short");
        }
        
        try
        {
            DSASignedData sigRS = new DSASignedData(r, s);
            byte[] enc = sigRS.getEncoded();
            // The encoded signature must fit both the caller's len and the space after offset.
            if (len < enc.length || (outbuf.length - offset) < enc.length)
            {
                throw new SignatureException("buffer length is too short");
            }
            System.arraycopy(enc, 0, outbuf, offset, enc.length);
            return enc.length;
        }catch (SignatureException e)
        {
            throw e;
        }catch (Exception e)
        {
            throw new SignatureException("error encoding signature");
        }
    }
}
