/*
 * Encrypts a string with AES/CBC/PKCS5Padding and returns Base64 text wrapped by Base64.DEFAULT;
 * this object offers no decrypt method.
 */
package security.crypto

import android.util.Base64
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding 암호화 후 base64 인코딩 텍스트 반환
 *
 */
object AesEncryptor {

    fun encrypt(value: String): String {
        val random = SecureRandom()
        val iv: ByteArray = "".toByteArray(charset = Charset.forName("utf-8"))
        val bytes = ByteArray(iv.size)
        random.nextBytes(bytes)
        // The copy overwrites the whole random buffer, so the IV equals the encoded iv string.
        System.arraycopy(iv, 0, bytes, 0, bytes.size)

        val secretKeySpec = SecretKeySpec("".toByteArray(), "AES")

        val ivParamSpec = IvParameterSpec(bytes)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParamSpec)
        }

        // Kotlin encodes the plaintext as UTF-8 by default before encryption.
        val aesEncrypted: ByteArray = cipher.doFinal(value.toByteArray())
        return Base64.encodeToString(aesEncrypted, Base64.DEFAULT)
    }
}
