/*
 * Encrypts text with AES/CBC/PKCS5Padding under caller-supplied key and IV strings, using them as
 * raw UTF-8 bytes with no derivation, and returns single-line Base64 from Apache Commons Codec.
 * Empty input passes through unencrypted, and a missing key throws InvalidKeyException.
 */
package security.crypto

import org.apache.commons.codec.binary.Base64
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 *
 * AES PKCS5Padding 암호화 적용 (iv 사용)
 *
 */
object AesIvEncryptor {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptWithIv(key: String?, ivKey: String, src: String?): String {
        val srcBytes: ByteArray
        val keyBytes: ByteArray?
        val encrypted: ByteArray
        val ivBytes: ByteArray

        // A null source returns "" and an empty one returns itself, both without touching the
        // cipher.
        if (src.isNullOrEmpty()) {
            return src ?: ""
        }

        if (key.isNullOrEmpty()) {
            throw InvalidKeyException()
        }

        val random = SecureRandom()
        val iv: ByteArray = ivKey.toByteArray(charset = StandardCharsets.UTF_8)
        ivBytes = ByteArray(iv.size)
        random.nextBytes(ivBytes)

        // Every byte of the random fill is overwritten, so the IV is exactly ivKey's UTF-8 bytes,
        // which must number 16 or init throws InvalidAlgorithmParameterException.
        System.arraycopy(iv, 0, ivBytes, 0, ivBytes.size)

        srcBytes = src.toByteArray(charset = StandardCharsets.UTF_8)
        val ivSpec: IvParameterSpec = IvParameterSpec(ivBytes)

        keyBytes = key.toByteArray(charset = StandardCharsets.UTF_8)
        val newKey = SecretKeySpec(keyBytes, "AES")

        val cipher =
            Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                init(
                    Cipher.ENCRYPT_MODE,
                    newKey,
                    ivSpec
                )
            }
        encrypted = cipher.doFinal(srcBytes)

        // encodeBase64 adds no line breaks; a 5-byte source pads to one 16-byte block, giving 24
        // characters.
        return String(Base64.encodeBase64(encrypted))
    }
}
