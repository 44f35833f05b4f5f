/*
 * Turns a numeric response status code into a payment error, and from each error derives the title
 * and message string resources and a retry policy. fromStatusCode is the entry point, and any code
 * it does not list becomes UnknownError. The three when-based properties then decide how the
 * failure is shown and which follow-up action is offered.
 */
package app.payment

import com.dorvoria.today.R

enum class PaymentError {
    PaymentCanceled,
    BarcodeTimeExceed,
    BalanceExceed,
    RestrictMember,
    PaymentFailByCard,
    PaymentFail,
    UnknownError,
    TemporaryError,
    SmilePay,
    EmaticonPos,
    EmaticonSco,
    EmaticonScoFail,
    EmaticonPosFail;

    val messageResId: Int
        get() = when (this) {
            PaymentCanceled -> R.string.paymentCanceledMessage
            BarcodeTimeExceed -> R.string.barcodeTimeExceedMessage
            BalanceExceed -> R.string.balanceExceedMessage
            RestrictMember -> R.string.restrictMemberMessage
            PaymentFailByCard -> R.string.paymentFailByCardMessage
            PaymentFail -> R.string.paymentFailMessage
            UnknownError -> R.string.unknownErrorMessage
            TemporaryError -> R.string.temporaryErrorMessage
            SmilePay -> R.string.smilePayMessage
            // Three emoticon errors share one message; only the SCO failure has its own text.
            EmaticonPos, EmaticonSco, EmaticonPosFail -> R.string.ematiconMessage
            EmaticonScoFail -> R.string.ematiconScoFailMessage
        }

    val titleResId: Int
        get() = when (this) {
            PaymentCanceled -> R.string.paymentCanceledTitle
            BarcodeTimeExceed -> R.string.barcodeTimeExceedTitle
            BalanceExceed -> R.string.balanceExceedTitle
            RestrictMember -> R.string.restrictMemberTitle
            PaymentFailByCard -> R.string.paymentFailByCardTitle
            PaymentFail -> R.string.paymentFailTitle
            UnknownError -> R.string.unknownErrorTitle
            TemporaryError -> R.string.temporaryErrorTitle
            SmilePay -> R.string.smilePayTitle
            EmaticonPos -> R.string.ematiconPosTitle
            EmaticonSco -> R.string.ematiconScoTitle
            EmaticonScoFail -> R.string.ematiconScoFailTitle
            // EmaticonPosFail reuses PaymentCanceled's title while keeping the shared emoticon
            // message.
            EmaticonPosFail -> R.string.paymentCanceledTitle
        }

    /**
     * Each error maps to one PayErrorType; for example, status 503 gives PaymentFailByCard and
     * thus ChangeCard, and 504 gives TemporaryError and thus Retry.
     */
    val retryPolicy: PayErrorType
        get() = when (this) {
            RestrictMember, UnknownError, SmilePay, EmaticonPos, EmaticonSco, EmaticonPosFail -> PayErrorType.NoRetry
            PaymentCanceled, BarcodeTimeExceed, BalanceExceed -> PayErrorType.PaymentAgain
            PaymentFailByCard -> PayErrorType.ChangeCard
            PaymentFail -> PayErrorType.PaymentAgain
            EmaticonScoFail -> PayErrorType.Receipt
            TemporaryError -> PayErrorType.Retry
        }

    companion object PaymentErrorLookup {

        // 응답 상태 코드에 해당하는 결제 오류, 해당 없으면 UnknownError
        fun fromStatusCode(statusCode: Int): PaymentError {
            // Only exact matches count: 504 and 506 both become TemporaryError, and any unlisted
            // code, such as 200 or 404, becomes UnknownError, whose policy is NoRetry.
            return when (statusCode) {
                410 -> PaymentCanceled
                408 -> BarcodeTimeExceed
                413 -> BalanceExceed
                405 -> RestrictMember
                503 -> PaymentFailByCard
                500 -> PaymentFail
                504, 506 -> TemporaryError
                507 -> SmilePay
                508 -> EmaticonPos
                509 -> EmaticonSco
                510 -> EmaticonScoFail
                511 -> EmaticonPosFail
                else -> UnknownError
            }
        }
    }

}
