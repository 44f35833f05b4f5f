package app.payment

import com.dorvoria.today.R.string as StringRes

/**
 * The three whens below have no else, so each new constant must be added to messageResId,
 * titleResId and retryPolicy before it compiles.
 */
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
            PaymentCanceled -> StringRes.paymentCanceledMessage
            BarcodeTimeExceed -> StringRes.barcodeTimeExceedMessage
            BalanceExceed -> StringRes.balanceExceedMessage
            RestrictMember -> StringRes.restrictMemberMessage
            PaymentFailByCard -> StringRes.paymentFailByCardMessage
            PaymentFail -> StringRes.paymentFailMessage
            UnknownError -> StringRes.unknownErrorMessage
            TemporaryError -> StringRes.temporaryErrorMessage
            SmilePay -> StringRes.smilePayMessage
            // These three share one message; only EmaticonScoFail has its own.
            EmaticonPos, EmaticonSco, EmaticonPosFail -> StringRes.ematiconMessage
            EmaticonScoFail -> StringRes.ematiconScoFailMessage
        }

    val titleResId: Int
        get() = when (this) {
            PaymentCanceled -> StringRes.paymentCanceledTitle
            BarcodeTimeExceed -> StringRes.barcodeTimeExceedTitle
            BalanceExceed -> StringRes.balanceExceedTitle
            RestrictMember -> StringRes.restrictMemberTitle
            PaymentFailByCard -> StringRes.paymentFailByCardTitle
            PaymentFail -> StringRes.paymentFailTitle
            UnknownError -> StringRes.unknownErrorTitle
            TemporaryError -> StringRes.temporaryErrorTitle
            SmilePay -> StringRes.smilePayTitle
            EmaticonPos -> StringRes.ematiconPosTitle
            EmaticonSco -> StringRes.ematiconScoTitle
            EmaticonScoFail -> StringRes.ematiconScoFailTitle
            EmaticonPosFail -> StringRes.paymentCanceledTitle
        }

    val retryPolicy: PayErrorType
        get() = when (this) {
            // These errors offer no way to try again.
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
            // Any code not listed, including success codes such as 200, becomes UnknownError. 504
            // and 506 both map to TemporaryError, so a constant does not identify a single code.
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
