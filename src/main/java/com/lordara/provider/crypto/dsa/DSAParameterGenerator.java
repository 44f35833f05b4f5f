/*
 * Generates DSA domain parameters p, q and g and returns them in this provider's DSA
 * AlgorithmParameters. engineInit either stores a finished spec, which engineGenerateParameters
 * returns without any computation, or stores a modulus bit length and a random source. With no
 * spec stored, generatePandQ searches for q and p from a random seed using the SHA-1 helpers,
 * generateG derives g from them, and the result is cached in spec so later calls return the same
 * parameters. The digest, the random source and P, Q, G are instance fields with no
 * synchronization.
 */
package com.lordara.provider.crypto.dsa;

import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.DSAParams;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;

public class DSAParameterGenerator extends AlgorithmParameterGeneratorSpi
{
    static final BigInteger ZERO = new BigInteger("0");

    static final BigInteger ONE = new BigInteger("1");

    /**
     * Certainty passed to isProbablePrime: a composite passes with probability at most 2^-50.
     */
    static final int probab = 50; // 소수의 엄격성

    static final int plen = 1024; // 128B

    /**
     * Bit length of the seed and of q, and also the shift width for each 160-bit SHA-1 block when
     * p is assembled.
     */
    static final int qlen = 160; // 20B

    SecureRandom random;

    DSAParameterSpec spec;

    /**
     * Created on first use by SHA(byte[]) and then reused; digest() resets it after each hash, so
     * successive hashes do not mix.
     */
    MessageDigest sha = null;

    BigInteger P;

    BigInteger Q;

    BigInteger G;

    /**
     * Bit length of p; engineInit(int, SecureRandom) replaces the default.
     */
    int modlen = 1024;

    private byte[] SHA(byte[] in)
    {
        // The provider lookup happens once; a missing SHA1 becomes an unchecked RuntimeException.
        if (sha == null)
        {
            try
            {
                sha = MessageDigest.getInstance("SHA1", LordaraProvider.NAME);
            }
            catch (Exception e)
            {
                throw new RuntimeException("SHA1 is not supported");
            }
        }
        sha.update(in);
        return sha.digest();
    }

    private BigInteger generateG(BigInteger p, BigInteger q)
    {
        BigInteger h, g, pm1;
        // h = (p-1)/q, so g = base^h mod p has an order dividing q. For example, p=23, q=11 gives
        // h=2; base 5 gives 25 mod 23 = 2, and 2^11 mod 23 = 1.
        pm1 = p.subtract(ONE);
        h = pm1.divide(q);
        do
        {
            // The base has one bit fewer than p, so it is below p. The loop repeats while g <= 1.
            g = new BigInteger(p.bitLength() - 1, random).modPow(h, p);
        }
        while (g.compareTo(ONE) != 1);
        return g;
    }

    @Override
    protected AlgorithmParameters engineGenerateParameters()
    {
        if (spec == null)
        {
            // Retries until generatePandQ reports success, which sets P and Q before g is derived
            // from them.
            while (!generatePandQ())
            {
            }
            G = generateG(P, Q);
            // Caching the spec means every later call returns these same parameters.
            spec = new DSAParameterSpec(P, Q, G);
        }
        try
        {
            // Any failure to obtain or initialize the provider's DSAParameters is rethrown as
            // RuntimeException.
            AlgorithmParameters ap = AlgorithmParameters.getInstance("DSA",
                    LordaraProvider.NAME);

            ap.init(spec);
            return ap;
        }
        catch (Exception e)
        {
            throw new RuntimeException("DSA algorithm parameter is not supported");
        }
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec genParamSpec,
            SecureRandom random) throws InvalidAlgorithmParameterException
    {
        // A DSAParameterSpec is stored as given. Any other DSAParams is copied into a new spec.
        // random is stored only after the type check passes.
        if (genParamSpec instanceof DSAParameterSpec)
        {
            this.spec = (DSAParameterSpec) genParamSpec;

        }
        else if (genParamSpec instanceof DSAParams)
        {
            DSAParams p = (DSAParams) genParamSpec;
            this.spec = new DSAParameterSpec(p.getP(), p.getQ(), p.getG());
        }
        else
        {
            throw new InvalidAlgorithmParameterException(
                    "inappropriate parameter specification");
        }
        this.random = random;
    }

    /**
     * Searches for q first, then for p with q dividing p-1, and stores both in P and Q. p is built
     * from n full 160-bit hashes of seed+j through seed+j+n-1. The low b bits of the hash of
     * seed+j+n are shifted above them, and the top bit is set.
     */
    public boolean generatePandQ()
    {
        if (random == null) random = new SecureRandom();
        BigInteger p = null, q = null;
        BigInteger p_temp;
        try
        {
            int i, n, j, b;
            // For modlen 1024: 1023 = 6*160 + 63, so n = 6 full blocks and b = 63 extra bits.
            n = (modlen - 1) / qlen;
            b = (modlen - 1) % qlen;
            BigInteger s, seed, temp, mod;
            while (true)
            {
                seed = new BigInteger(qlen, random);
                // Offsets added to the seed wrap modulo 2^bitLength(seed), so they stay within the
                // seed's bit width.
                mod = ONE.shiftLeft(seed.bitLength());
                temp = seed.add(ONE).mod(mod);
                // q is the XOR of the hashes of seed and seed+1. It is then forced odd and given
                // bit 159.
                q = SHA(seed).xor(SHA(temp));
                q = q.setBit(0).setBit(qlen - 1);
                if (q.isProbablePrime(probab)) break;
            }
            // Offsets 0 and 1 were used for q, so the p search starts at offset 2.
            j = 2;
            while (true)
            {
                temp = seed.add(BigInteger.valueOf(j)).mod(mod);
                s = SHA(temp);
                for (i = 1; i < n; i++)
                {
                    temp = seed.add(BigInteger.valueOf(j + i)).mod(mod);
                    s = s.add(SHA(temp).shiftLeft(i * qlen));
                }
                if (q.multiply(ONE.shiftLeft(1)).compareTo(ZERO) < 0)
                    break;
                temp = seed.add(BigInteger.valueOf(j + n)).mod(mod);
                p_temp = s.add(SHA(temp).mod(ONE.shiftLeft(b))
                        .shiftLeft(n * qlen)).setBit(modlen - 1);
                // Subtracting X mod 2q and adding 1 makes p ≡ 1 mod 2q. For example, q=11 and
                // X=100: 100 mod 22 = 12, p = 89, and 88 = 8*11.
                p = p_temp.subtract(p_temp.mod(q.multiply(ONE.shiftLeft(1))))
                        .add(ONE);
                // The subtraction can clear the top bit, so it is checked again before the prime
                // test.
                if (p.testBit(modlen - 1) && p.isProbablePrime(probab)) break;
                // A rejected candidate moves the offsets past all n+1 hashes it used.
                j += n + 1;
            }
        }
        catch (Exception e)
        {
            // the values computed so far are used as they are
        }
        if (q.multiply(ONE.shiftLeft(1)).compareTo(ZERO) < 0) return false;
        // P and Q are published only here, at the end.
        P = p;
        Q = q;
        return true;
    }

    private BigInteger SHA(BigInteger B)
    {
        // Hashes the two's-complement bytes of B and reads the digest back as a signed BigInteger.
        return new BigInteger(SHA(B.toByteArray()));
    }

    @Override
    protected void engineInit(int size, SecureRandom random)
    {
        // spec is not cleared, so a spec stored by the other engineInit is still returned.
        this.modlen = size;
        this.random = random;
    }
}
