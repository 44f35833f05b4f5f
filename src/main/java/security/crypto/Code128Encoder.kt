/*
 * Encodes digits as barcode symbol text. encode keeps only digits via filterDigits and pads them
 * to an even count. It then maps each two-digit pair (0 to 99) to one character via valueToChar
 * and appends the character for checksum's value.
 */
package security.crypto

/**
 *
 *[filterDigits] 은 자리가 유지될때 까지 수치만 남기고 삭제.
 * [checksum] 은 유효성 검증.
 * [valueToChar] 는 값에 대한 아스키 코드 변환
 *
 */
object Code128Encoder {
    private fun filterDigits(paramString: String): String {
        val stringBuilder = StringBuilder()
        var i = 0
        val j = paramString.length
        while (i < j) {
            val char = paramString[i]
            if (char in '0'..'9') {
                stringBuilder.append(char)
            }
            i += 1
        }
        return stringBuilder.toString()
    }

    /**
     * Computes a weighted sum that starts at 105, with each pair multiplied by its 1-based
     * position, then reduces it mod 103: "1234" gives 105 + 12×1 + 34×2 = 185, and 185 mod 103 =
     * 82, which valueToChar maps to 'r'.
     */
    private fun checksum(paramString: String): String {
        var sum = 105
        var index = 0
        var mod = 1
        while (index < paramString.length) {
            sum = sum + paramString.substring(index, index + 2).toInt() * mod
            index += 2
            mod += 1
        }
        sum = sum % 103
        return valueToChar(sum).toString()
    }

    private fun valueToChar(value: Int): Char {
        return when (value) {
            in 0..94 -> value + 32
            in 95..106 -> value + 132
            else -> -1
        }.toChar()
    }

    fun encode(paramString: String): String {
        val builder = StringBuilder()
        var target = filterDigits(paramString)
        // Cutting happens before padding, so 253 digits become 254, giving 127 characters plus the
        // checksum.
        if (target.length > 253) //최대 길이는 253
            target = target.substring(0, 253)
        if (target.length % 2 == 1) // 홀수의 경우 0에 해당하는 문자열과 결합
            target = "0$target"

        val checksum = checksum(target)
        var index = 0
        while (index < target.length) {
            builder.append(valueToChar(target.substring(index, index + 2).toInt()))
            index += 2
        }
        return "" + builder.append(checksum).toString() + ""
    }
}
