/*
 * Produces DSA key pairs. P, Q and G either come from initialize with a DSAParameterSpec, which
 * keeps them for every pair, or from this provider's DSA AlgorithmParameterGenerator at modlen
 * bits. generateKeyPair invokes that generator when the parameters are missing or genParam is set.
 * Each pair then draws a private x and computes y = g^x mod p, and both are wrapped with the same
 * P, Q and G in the provider's key classes. P, Q, G, random and genParam are shared instance
 * fields.
 */
package com.lordara.provider.crypto.dsa;

import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.md.HAS160;

import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class DSAKeyPairGenerator extends KeyPairGenerator
{
    /**
     * Stays null until an initialize call or the first generateKeyPair supplies one.
     */
    SecureRandom random = null;

    BigInteger P = null, Q = null, G = null;

    /**
     * Once set by a key-size initialize it stays true, so every later generateKeyPair regenerates
     * P, Q and G. Only the spec initialize clears it.
     */
    boolean genParam;

    /**
     * Bit length requested for p; 1024 applies if only the default path is used.
     */
    int modlen = 1024;

    public DSAKeyPairGenerator()
    {
        super("DSA");
    }

    /**
     * x must lie in [1, q-1]. x is drawn with Q's bit length and drawn again until it lies in
     * that range, so every value in it is equally likely.
     */
    private BigInteger generateX(SecureRandom rand, BigInteger Q)
    {
        while (true)
        {
            {
                BigInteger temp = new BigInteger(Q.bitLength(), rand); // Q와 같은 비트 길이의 난수
                if (temp.signum() > 0 && temp.compareTo(Q) < 0) { return temp; }
            }
        }
    }

    /**
     * Clears the references and drops random, so the next generateKeyPair creates a
     * new SecureRandom and new parameters.
     */
    protected void engineZeroize()
    {
        if (P != null) P = null;
        if (Q != null) Q = null;
        if (G != null) G = null;
        if (random != null) random = null;
    }

    @Override
    public KeyPair generateKeyPair()
    {
        if (random == null) random = new SecureRandom();
        // The first call on a fresh instance takes this branch because P is null.
        if (P == null || Q == null || G == null || genParam)
        {
            AlgorithmParameterGenerator paramGenerator;
            try
            {
                paramGenerator = AlgorithmParameterGenerator.getInstance(
                        "DSA", LordaraProvider.NAME);
            }
            catch (NoSuchAlgorithmException e)
            {
                // P, Q, G가 몽땅 생성되지 않아서 키쌍을 만들 수 없다.
                throw new IllegalStateException(
                        "Lordara Provider is not properly intalled");
            }
            catch (NoSuchProviderException e)
            {
                // P, Q, G가 몽땅 생성되지 않아서 키쌍을 만들 수 없다.
                throw new IllegalStateException(
                        "Lordara Provider is not properly intalled");
            }
            // The parameter generator stores modlen and random, and since it has no spec, it runs
            // its own prime search.
            paramGenerator.init(modlen, random);
            try
            {
                AlgorithmParameters params = paramGenerator.generateParameters();
                DSAParameterSpec spec = params
                        .getParameterSpec(DSAParameterSpec.class);
                P = spec.getP();
                Q = spec.getQ();
                G = spec.getG();
            }
            catch (InvalidParameterSpecException e)
            {
                // A failure to read the spec back is rethrown unchecked, leaving P, Q and G as
                // they were.
                throw new RuntimeException(e.getMessage());
            }
        }
        // x comes from the uniform generateX above, and y is derived from it with the same
        // parameters.
        BigInteger X = generateX(random, Q);
        BigInteger Y = generateY(G, X, P, Q);

        DSAPrivateKeyImpl privateKeyImpl;
        DSAPublicKeyImpl publicKeyImpl;
        try
        {
            privateKeyImpl = new DSAPrivateKeyImpl(X, P, Q, G);
            publicKeyImpl = new DSAPublicKeyImpl(Y, P, Q, G);
        }
        catch (InvalidKeyException e)
        {
            // Key construction errors become unchecked exceptions, since generateKeyPair cannot
            // throw checked ones.
            throw new RuntimeException(e.getMessage());
        }

        // KeyPair takes the public key first.
        KeyPair keyPair = new KeyPair(publicKeyImpl, privateKeyImpl);

        return keyPair;
    }

    public BigInteger generateY(BigInteger G, BigInteger X, BigInteger P,
            BigInteger Q)
    {
        // Y = G^X mod P
        return (G.modPow(X, P));
    }

    @Override
    public void initialize(int keysize)
    {
        this.modlen = keysize;
        genParam = true;
        // A new SecureRandom replaces any source given earlier.
        random = new SecureRandom();
    }

    @Override
    public void initialize(int keysize, SecureRandom random)
    {
        this.modlen = keysize;
        genParam = true;
        this.random = random;
    }

    private BigInteger generateX(int[] b, BigInteger Q)
    {
        // Runs one HAS160 block over b, starting from these five fixed chaining words.
        int[] h = new int[] { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476,
                0xc3d2e1f0 };
        HAS160.processBlock(h, b);
        byte[] bytes = new byte[20];
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 4; j++)
                bytes[i * 4 + j] = (byte) (h[i] >>> (24 - j * 8));

        // The result lies in [0, Q).
        return (new BigInteger(1, bytes)).mod(Q); // First parameter means
        // positive or negative(1:
        // positive)
    }

    @Override
    public void initialize(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException
    {
        if (!(params instanceof DSAParameterSpec))
            throw new InvalidAlgorithmParameterException();

        // The supplied parameters are reused for every later pair until another initialize call.
        genParam = false;
        DSAParameterSpec dsaParams = (DSAParameterSpec) params;

        P = dsaParams.getP();
        Q = dsaParams.getQ();
        G = dsaParams.getG();
        // random may be null here; generateKeyPair then creates a SecureRandom.
        this.random = random;
    }
}
