/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding, carrying ciphertext as Base64.DEFAULT
 * text that the matching decode reads back, line breaks included. There are two independent pairs.
 * The Brand pair shares the key from brandKey and one fixed IV, while the Aes pair shares its own
 * key string and the emptyIv buffer, so ciphertext decrypts only with its partner method.
 */
package security.crypto

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding 암호화 동일 AES
 *
 */
object AesCipher {
    /**
     * Both accessors return the object itself, giving Java callers an instance-style entry point
     * to the singleton.
     */
    val instance: AesCipher @JvmName("instanceValue") get() = this
    @JvmStatic
    fun getInstance(): AesCipher = this


    private val emptyIv = ByteArray(16)
    private val random = SecureRandom()

    /**
     * Copies at most 16 bytes of the constant's UTF-8 encoding into a 16-byte AES-128 key; a
     * shorter constant leaves the tail bytes zero and a longer one is cut.
     */
    private fun brandKey(): Key {
        val key = ByteArray(16)
        val keyBytes = "BRAND_KEY_000000".toByteArray()
        System.arraycopy(keyBytes, 0, key, 0, Math.min(keyBytes.size, key.size))
        return SecretKeySpec(key, "AES")
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptBrand(str: String): String {
        // Random bytes go into a throwaway copy; the IV used below stays fixed.
        random.nextBytes("IV_PLACEHOLDER01".toByteArray())
        // The IV is the encoded constant, which must be exactly 16 bytes or init throws
        // InvalidAlgorithmParameterException.
        val iv = "IV_PLACEHOLDER01".toByteArray()
        brandKey()
        // Create a Cipher instance
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, brandKey(), IvParameterSpec(iv))
        // Kotlin's toByteArray defaults to UTF-8, matching the UTF-8 decode in decryptBrand, so
        // round trips keep non-ASCII text.
        return Base64.encodeToString(cipher.doFinal(str.toByteArray()), Base64.DEFAULT)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptBrand(str: String): String {
        // Random bytes go into a throwaway copy; the IV used below stays fixed.
        random.nextBytes("IV_PLACEHOLDER01".toByteArray())
        val iv = "IV_PLACEHOLDER01".toByteArray()
        // Create a Cipher instance
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, brandKey(), IvParameterSpec(iv))
        // A wrong key, a wrong IV or damaged input usually surfaces here as BadPaddingException,
        // and decoded input whose length is not a multiple of 16 as IllegalBlockSizeException.
        return String(cipher.doFinal(Base64.decode(str, Base64.DEFAULT)), StandardCharsets.UTF_8)
    }

    /**
     * AES/CBC/PKCS5Padding 알고리즘
     * Block Size 16
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptAes(str: String): String {

        val plainText = str.toByteArray(StandardCharsets.UTF_8)

        random.nextBytes(emptyIv) // 바이트 래리에 랜덤값 채움
        Arrays.fill(emptyIv, 0.toByte()) // 0값 채우기. cpp에서 memset(iv, 0x00, sizeof iv); 처럼 초기화 역할

        val iv: IvParameterSpec = IvParameterSpec(emptyIv)

        val keyStr = "AES_KEY_PLACEHOLDER_000000000000"

        // The key string's UTF-8 length must be 16, 24 or 32 bytes, which selects AES-128, -192 or
        // -256; any other length makes init throw InvalidKeyException.
        val key: SecretKeySpec =
            SecretKeySpec(keyStr.toByteArray(StandardCharsets.UTF_8), "AES")

        val cipher =
            Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, iv)
        val encrypted = cipher.doFinal(plainText)

        return Base64.encodeToString(encrypted, Base64.DEFAULT)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Reverses encryptAes only because it rebuilds the same key string and IV buffer, so a change
     * to one method's key or IV must be made in the other too.
     */
    fun decryptAes(str: String): String {
        val encrypted = Base64.decode(str, Base64.DEFAULT)

        random.nextBytes(emptyIv) // 바이트 래리에 랜덤값 채움
        Arrays.fill(emptyIv, 0.toByte()) // 0값 채우기. cpp에서 memset(iv, 0x00, sizeof iv); 처럼 초기화 역할

        val iv: IvParameterSpec = IvParameterSpec(emptyIv)

        val keyStr = "AES_KEY_PLACEHOLDER_000000000000"

        val key = SecretKeySpec(
            keyStr.toByteArray(StandardCharsets.UTF_8),
            "AES"
        )

        val cipher =
            Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, iv)
        val plain = cipher.doFinal(encrypted)
        val plainText = String(plain, StandardCharsets.UTF_8)

        return plainText
    }
}
