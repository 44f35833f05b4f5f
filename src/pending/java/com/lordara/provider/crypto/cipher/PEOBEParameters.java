/*
 * Holds the parameters of a password-based scheme: salt, iteration count, an object name and a
 * list of key factor IDs. It moves them between a PEOBEParameterSpec, an ASN.1 encoding and a
 * readable dump. The four fields are the only state and are read or written by every _engine
 * method. After the no-argument constructor they stay null and 0, so the four-argument constructor
 * or an _engineInit must set them before they are read.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.useful.ASN1Object;
import com.lordara.cryptox.AlgorithmParametersSpi;
import com.lordara.cryptox.spec.PEOBEParameterSpec;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.AutoJCE;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class PEOBEParameters extends AlgorithmParametersSpi
{
    byte[] salt;
    int iterationCount;
    String objectName;
    String[] keyFactorIDs;

    public PEOBEParameters()
    { }

    /**
     * Stores the given references directly; the arrays are not copied, so later changes by the
     * caller show through.
     */
    public PEOBEParameters(byte[] salt, int iterationCount, String objectName, String[] keyFactorIDs)
    {
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.objectName = objectName;
        this.keyFactorIDs = keyFactorIDs;
    }

    /**
     * Encodes the four current fields through PEOBEParameterData; ASN1Exception is rethrown as
     * IOException, the only checked exception declared here.
     */
    protected byte[] _engineGetEncoded() throws IOException
    {
        try
        { return new PEOBEParameterData(salt, iterationCount, objectName, keyFactorIDs).getEncoded(); }
        catch (ASN1Exception e)
        { throw new IOException(e.toString()); }
    }

    /**
     * The format name is ignored; every format gets the same encoding.
     */
    protected byte[] _engineGetEncoded(String s) throws IOException
    { return _engineGetEncoded(); }

    protected AlgorithmParameterSpec _engineGetParameterSpec (Class c) throws InvalidParameterSpecException
    {
        String className = c.getName();

        // The requested class must be PEOBEParameterSpec or a subclass of it; asking for a
        // supertype such as AlgorithmParameterSpec.class throws.
        if (PEOBEParameterSpec.class.isAssignableFrom(c))
        { return new PEOBEParameterSpec(this.salt, this.iterationCount, this.objectName, this.keyFactorIDs); }

        throw new InvalidParameterSpecException("Not a PEOBEParameterSpec assignable spec");
    }

    protected void _engineInit (AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        try
        {
            // The type check below applies to what AutoJCE.toJCEX returns, not to the spec as
            // passed in.
            spec = (AlgorithmParameterSpec) AutoJCE.toJCEX(spec);

            if(!(spec instanceof PEOBEParameterSpec)) throw new InvalidParameterSpecException("Not a PEOBEParameterSpec");

            PEOBEParameterSpec s = (PEOBEParameterSpec) spec;

            // Fields are assigned only after the type check passes.
            this.salt = s.getSalt();
            this.iterationCount = s.getIterationCount();
            this.objectName = s.getObjectName();
            this.keyFactorIDs = s.getKeyFactorIDs();

            return;
        }
        catch(Exception e)
        {
            // Any failure, including a spec of the wrong type, is printed and rethrown. The
            // fields keep their previous values and the caller gets an exception.
            e.printStackTrace();
            throw new InvalidParameterSpecException(e.toString());
        }
    }

    protected void _engineInit(byte[] encoded) throws IOException
    {
        try
        {
            // Decoding finishes before any field is assigned, so a malformed encoding leaves the
            // old values in place and surfaces as IOException.
            PEOBEParameterData data =  new PEOBEParameterData(encoded);
            this.salt = data.getSalt();
            this.iterationCount = data.getIterationCount();
            this.objectName = data.getObjectName();
            this.keyFactorIDs = data.getKeyFactorID();
        }
        catch (ASN1Exception e)
        {
            e.printStackTrace();
            throw new IOException(e.toString());
        }
    }

    /**
     * The format name is ignored.
     */
    protected void _engineInit(byte[] encoded, String s) throws IOException
    { _engineInit(encoded); }

    /**
     * Writes one bracketed line each for salt (as hex), iteration count and object name, then one
     * " >> " line per key factor ID between opening and closing markers. keyFactorIDs must be
     * non-null here, since its length is read.
     */
    protected String _engineToString()
    {
        StringBuffer s = new StringBuffer();

        s.append("salt: ["); s.append(Hex.dumpHex(this.salt)); s.append("]\n");
        s.append("iterationCount: ["); s.append(this.iterationCount); s.append("]\n");
        s.append("objectName: ["); s.append(this.objectName); s.append("]\n");

        s.append("keyFactorIDs: "); s.append("[\n");

        for(int i = 0; i < this.keyFactorIDs.length; i++)
        {
            s.append(" >> "); s.append(this.keyFactorIDs[i]); s.append("\n");
        }

        s.append("keyFactorIDs: "); s.append("]\n");

        return s.toString();
    }

    /**
     * ASN.1 form of a salt and iteration count only; being a non-static inner class, each instance
     * belongs to an enclosing PEOBEParameters.
     */
    class PBEParameterData extends ASN1Object
    {
        byte[] salt;
        int iterationCount;

        /**
         * Decodes the input, then stores a cloned copy in the inherited encoded field and clears
         * modified.
         */
        public PBEParameterData(byte[] der) throws ASN1Exception
        {
            this.decode(new BERDecoder(der));

            super.encoded = (byte[])der.clone();
            super.modified = false;
        }

        /**
         * Reads a SEQUENCE holding an OCTET STRING salt followed by an INTEGER iteration count,
         * then closes the sequence with endOf.
         */
        public void decode(ASN1Decoder dec) throws ASN1Exception
        {
            int seq = dec.decodeSequence();

            this.salt = dec.decodeOctetString();
            this.iterationCount = dec.decodeIntegerAsInt();

            dec.endOf(seq);
        }

        /**
         * Writes the salt and then the iteration count, the same order decode reads them.
         */
        public void encode(ASN1Encoder enc) throws ASN1Exception
        {
            enc.encodeOctetString(this.salt);
            enc.encodeInteger(this.iterationCount);
        }

        public int getIterationCount()
        {
            return this.iterationCount;
        }

        public byte[] getSalt()
        {
            return this.salt;
        }

        /**
         * Constructs a new PBEParameterData
         * @param salt
         * @param iterationCount
         */
        public PBEParameterData(byte[] salt, int iterationCount)
        {
            this.salt = salt;
            this.iterationCount = iterationCount;
        }
    }
}
