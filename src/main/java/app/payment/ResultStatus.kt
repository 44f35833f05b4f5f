/*
 * Classifies success-range status codes: 200, 201 and 202 count as success, with 201 and 202
 * naming partial and full emoticon outcomes.
 */
package app.payment

import com.dorvoria.today.R

/**
 * 결제 상태 및 에모티콘 상태를 나타내는 enum 클래스입니다.
 */
enum class ResultStatus {
    Success,
    EmaticonPart,
    EmaticonAll;

    val messageResId: Int
        get() = when (this) {
            Success -> R.string.successMessage
            EmaticonPart -> R.string.ematiconPartMessage
            EmaticonAll -> R.string.ematiconAllMessage
        }

    companion object ResultStatusLookup {

        fun fromStatusCode(statusCode: Int): ResultStatus {
            // Any other code, including 500, maps to Success; only isSuccessCode separates
            // failures.
            return when (statusCode) {
                201 -> EmaticonPart
                202 -> EmaticonAll
                else -> Success
            }
        }

        fun isSuccessCode(statusCode: Int): Boolean {
            return statusCode == 200 || statusCode == 201 || statusCode == 202
        }
    }
}
