package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.RSAOAEPParameterSpec;

import java.security.DigestException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;

/**
 * EVID
 */
public class EVID implements ASN1Type {
    /**
     * Changing this value makes serialized EVID objects from other builds fail to deserialize.
     */
    private static final long     serialVersionUID = 2182716391110096582L;

    /**
     * EVID OID
     */
    public static ASN1OID         OID              = new ASN1OID(
                                                           "1.2.410.200004.10.1.1.2");

    /**
     * Version used by the constructors that take no version argument.
     */
    private static int            DEFAULT_VERSION  = 0;

    /**
     * EVID
     */
    private byte[]                evid;

    /**
     * Hash 알고리즘
     */
    private AlgorithmID           hashAlg          = new AlgorithmID();
    /**
     * 암호 알고리즘
     */
    private AlgorithmID           encAlg           = new AlgorithmID();
    /**
     * 인증서 식별자
     */
    private IssuerAndSerialNumber certId           = new IssuerAndSerialNumber();

    /**
     * Hash for RSAES-OAEP padding in setEVID. It is never encoded or decoded, so a decoded EVID
     * keeps this default until setEncHashAlg is called.
     */
    private AlgorithmID           encHashAlg       = new AlgorithmID(
                                                           "1.3.14.3.2.26");

    /**
     * 버젼정보
     */
    private int                   version;

    /**
     * EVID 생성자
     */
    public EVID() {

    }

    /**
     * EVID 생성자
     * 
     * @param version 버젼 정보
     * @param hashAlg Hash 알고리즘
     * @param encAlg 암호 알고리즘
     * @param certId 인증서 정보
     */
    public EVID(int version, AlgorithmID hashAlg, AlgorithmID encAlg,
            IssuerAndSerialNumber certId) {
        // The argument objects are stored by reference. Later changes to them show up in this
        // EVID.
        super();
        this.version = version;
        this.hashAlg = hashAlg;
        this.encAlg = encAlg;
        this.certId = certId;
    }


    /**
     * EVID 생성자
     * 
     * @param version 버젼 정보
     * @param hashAlg hash 알고리즘
     * @param encAlg 암호 알고리즘
     * @param certId 인증서 정보
     */
    public EVID(int version, String hashAlg, String encAlg,
            IssuerAndSerialNumber certId) {
        // Each string is wrapped in a new AlgorithmID before delegating.
        this(version, new AlgorithmID(hashAlg), new AlgorithmID(encAlg), certId);
    }


    /**
     * EVID 생성자
     * 
     * @param hashAlg Hash 알고리즘
     * @param encAlg 암호 알고리즘
     * @param certId 인증서 정보
     */
    public EVID(AlgorithmID hashAlg, AlgorithmID encAlg,
            IssuerAndSerialNumber certId) {
        this(DEFAULT_VERSION, hashAlg, encAlg, certId);
    }


    /**
     * EVID 생성자
     * 
     * @param hashAlg Hash 알고리즘
     * @param encAlg 암호 알고리즘
     * @param certId 인증서 정보
     */
    public EVID(String hashAlg, String encAlg, IssuerAndSerialNumber certId) {
        this(new AlgorithmID(hashAlg), new AlgorithmID(encAlg), certId);
    }

    /**
     * 바이트 배열로부터 EVID 객체 생성
     * 
     * @param encoded EVID를 표현하는 바이트 배열
     * @throws ASN1Exception
     */
    public EVID(byte[] encoded) throws ASN1Exception {
        // Starts from the field defaults; decode then overwrites every encoded field.
        decode(new DERDecoder(encoded));
    }

    /**
     * EVID 를 부호화 규칙에 따라 디코딩 한다.
     * 
     * @param decoder 디코딩시 사용되는 decoder 객체
     * @exception ASN1Exception
     * @see com.lordara.asn1.ASN1Decoder
     * @see com.lordara.asn1.DERDecoder
     */
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
        // Field order is [0] version, optional [1] hashAlg, then [2] encAlg, [3] certId, [4] evid.
        // It must match encode exactly or round trips break.
        int seq_len = decoder.decodeSequence();

        int explicit_len_0 = decoder.decodeExplicit(ASN1Tag.makeContextTag(0));
        version = decoder.decodeIntegerAsInt();
        decoder.endOf(explicit_len_0);

        // An absent [1] is kept as a null hashAlg. encode then omits [1], and setEVID falls back
        // to a default VID.
        if (decoder.nextIsOptional(ASN1Tag.makeExplicitTag(1))) {
            hashAlg = null;
        }
        else {
            int explicit_len_1 = decoder.decodeExplicit(ASN1Tag
                    .makeContextTag(1));
            // Decodes into the existing AlgorithmID instance rather than a new one.
            hashAlg.decode(decoder);
            decoder.endOf(explicit_len_1);
        }

        int explicit_len_2 = decoder.decodeExplicit(ASN1Tag.makeContextTag(2));
        encAlg.decode(decoder);
        decoder.endOf(explicit_len_2);

        int explicit_len_3 = decoder.decodeExplicit(ASN1Tag.makeContextTag(3));
        certId.decode(decoder);
        decoder.endOf(explicit_len_3);

        int explicit_len_4 = decoder.decodeExplicit(ASN1Tag.makeContextTag(4));
        // Stores the encrypted value as raw ciphertext bytes.
        evid = decoder.decodeOctetString();
        decoder.endOf(explicit_len_4);

        decoder.endOf(seq_len);
    }

    /**
     * EVID를 부호화 규칙에 따라 인코딩 한다.
     * 
     * @param encoder 인코딩에 사용되는 encoder 객체
     * @exception ASN1Exception
     * @see com.lordara.asn1.ASN1Encoder
     * @see com.lordara.asn1.DEREncoder
     */
    public void encode(ASN1Encoder encoder) throws ASN1Exception {
        // Writes the same tag order that decode reads.
        int seq_len = encoder.encodeSequence();

        int explicit_len_0 = encoder.encodeExplicit(ASN1Tag.makeContextTag(0));
        encoder.encodeInteger(version);
        encoder.endOf(explicit_len_0);

        // A null hashAlg is the only optional part; every other field is always written.
        if (hashAlg != null) {
            int explicit_len_1 = encoder.encodeExplicit(ASN1Tag
                    .makeContextTag(1));
            hashAlg.encode(encoder);
            encoder.endOf(explicit_len_1);
        }

        int explicit_len_2 = encoder.encodeExplicit(ASN1Tag.makeContextTag(2));
        encAlg.encode(encoder);
        encoder.endOf(explicit_len_2);

        int explicit_len_3 = encoder.encodeExplicit(ASN1Tag.makeContextTag(3));
        certId.encode(encoder);
        encoder.endOf(explicit_len_3);

        int explicit_len_4 = encoder.encodeExplicit(ASN1Tag.makeContextTag(4));
        encoder.encodeOctetString(evid);
        encoder.endOf(explicit_len_4);

        encoder.endOf(seq_len);
    }

    /**
     * 암호 알고리즘을 리턴한다.
     * 
     * @return the encAlg
     */
    public AlgorithmID getEncAlg() {
        return encAlg;
    }

    /**
     * hash 알고리즘을 리턴한다.
     * 
     * @return the encHashAlg
     */
    public AlgorithmID getEncHashAlg() {
        // Returns the OAEP hash, not the VID hash held in hashAlg.
        return encHashAlg;
    }

    /**
     * 인코딩된 바이트 배열을 리턴한다
     * 
     * @return the encoded bytes
     * @throws ASN1Exception
     */
    public byte[] getEncoded() throws ASN1Exception {
        // Encodes afresh on every call, so the result reflects the current fields.
        DEREncoder encoder = new DEREncoder();
        encode(encoder);
        return encoder.toByteArray();
    }

    /**
     * Hash 알고리즘을 리턴한다.
     * 
     * @return the hashAlg
     */
    public AlgorithmID getHashAlg() {
        return hashAlg;
    }

    /**
     * IssuerAndSerial Number 리턴한다.
     * 
     * @return the certId
     */
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return certId;
    }

    /**
     * 버젼 정보를 리턴한다.
     * 
     * @return the version
     */
    public int getVersion() {
        return version;
    }

    /**
     * 각 컴포넌트를 설정하고, evid 값을 설정한다
     * 
     * @param version 버젼정보
     * @param hashAlg Hash 알고리즘
     * @param encAlg 암호 알고리즘
     * @param certId 인증서 정보
     * @param content 전자서명값과 nonce 값
     * @param userPubKey 서비스를 요청한 사용자의 인증서 공개키
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws DigestException
     * @throws InvalidKeyException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     */
    public void set(int version, AlgorithmID hashAlg, AlgorithmID encAlg,
            IssuerAndSerialNumber certId, HashContent content, PublicKey userPubKey) throws ASN1Exception, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, DigestException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException {

        // The components are set before setEVID because it reads hashAlg and encAlg.
        setVersion(version);
        setHashAlg(hashAlg);
        setEncAlg(encAlg);
        setIssuerAndSerialNumber(certId);

        setEVID(content, userPubKey);

    }

    /**
     * 각 컴포넌트를 설정하고, evid 값을 설정한다
     * 
     * @param version 버젼정보
     * @param hashAlg Hash 알고리즘
     * @param encAlg 암호 알고리즘
     * @param certId 인증서 정보
     * @param content 전자서명값과 nonce 값
     * @param userPubKey 서비스를 요청한 사용자의 인증서 공개키
     * @param encHashAlgorithm RSAES-OAEP 에서 사용되는 hash 알고리즘
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws DigestException
     * @throws InvalidKeyException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     */
    public void set(int version, AlgorithmID hashAlg, AlgorithmID encAlg,
            IssuerAndSerialNumber certId, HashContent content, PublicKey userPubKey, AlgorithmID encHashAlgorithm) throws ASN1Exception, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, DigestException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException {

        setVersion(version);
        setHashAlg(hashAlg);
        setEncAlg(encAlg);
        setIssuerAndSerialNumber(certId);
        // encHashAlg must be set before setEVID, which passes it to the OAEP parameters.
        setEncHashAlg(encHashAlgorithm);

        setEVID(content, userPubKey);

    }


    /**
     * evid를 설정한다
     * 
     * @param content 전자서명값과 nonce 값
     * @param userPubKey 서비스를 요청한 사용자의 인증서 공개키
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws NoSuchProviderException
     * @throws NoSuchAlgorithmException
     * @throws DigestException
     * @throws InvalidKeyException
     */
    public void setEVID(HashContent content, PublicKey userPubKey) throws ASN1Exception,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, DigestException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException {

        // The VID uses hashAlg when present, otherwise the VID default.
        VID vid;
        if (hashAlg != null) {
            vid = new VID(hashAlg);
        }
        else {
            vid = new VID();
        }
        vid.setVID(content);

        // The plaintext is the VID plus the random value from content. It is DER-encoded and then
        // encrypted under the user's public key.
        EncryptContent plain = new EncryptContent();
        plain.set(vid, content.getRandom());

        // encrypt
        Cipher cipher;
        try {
            // RSAES-OAEP
            if (encAlg.getAlg().equals("1.2.840.113549.1.1.7")) {
                cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", LordaraProvider.NAME);
                cipher.init(Cipher.ENCRYPT_MODE, userPubKey, new RSAOAEPParameterSpec(encHashAlg.getAlgName(), null));
            } else {
                cipher = Cipher.getInstance(encAlg.getAlgName());
                cipher.init(Cipher.ENCRYPT_MODE, userPubKey);
            }
        }
        catch (InvalidKeyException e) {
            // Only the message is kept; the original cause and stack trace are dropped.
            throw new InvalidKeyException(e.getMessage());
        }
        catch (InvalidAlgorithmParameterException e) {
            // This method does not declare InvalidAlgorithmParameterException, so bad OAEP
            // parameters reach callers as DigestException.
            throw new DigestException(e.getMessage());
        }

        // evid is replaced only when encryption succeeds; any exception leaves the previous value.
        evid = cipher.doFinal(plain.getEncoded());
    }

    /**
     * 암호 알고리즘을 설정한다.
     * 
     * @param encAlg 표현하고자 하는 암호 알고리즘
     */
    public void setEncAlg(AlgorithmID encAlg) {
        // Setters do not recompute evid; call setEVID again after changing a component.
        this.encAlg = encAlg;
    }

    /**
     * hash 알고리즘을 설정한다.
     * 
     * @param encHashAlg 표현하고자 하는 hash 알고리즘; RSAES-OAEP 에서 사용됨
     */
    public void setEncHashAlg(AlgorithmID encHashAlg) {
        this.encHashAlg = encHashAlg;
    }

    /**
     * hash 알고리즘을 설정한다.
     * 
     * @param hashAlg 표현하고자 하는 hash 알고리즘
     */
    public void setHashAlg(AlgorithmID hashAlg) {
        this.hashAlg = hashAlg;
    }

    /**
     * 인증서 정보를 설정한다.
     * 
     * @param certId 표현하고자 하는 인증서 정보
     */
    public void setIssuerAndSerialNumber(IssuerAndSerialNumber certId) {
        this.certId = certId;
    }

    /**
     * 버젼 정보를 설정한다.
     * 
     * @param version 표현하고자 하는 버젼 정보
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * AlgorithmID 에 암호 알고리즘 문자열 값을 설정한다
     * 
     * @param alg 표현하고자 하는 암호 알고리즘
     */
    public void setEncAlg(String alg) {
        setEncAlg(new AlgorithmID(alg));
    }

    /**
     * AlgorithmID 에 Hash 알고리즘 문자열 값을 설정한다
     * 
     * @param alg 표현하고자 하는 Hash 알고리즘
     */
    public void setHashAlg(String alg) {
        setHashAlg(new AlgorithmID(alg));
    }

}
