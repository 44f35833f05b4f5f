package app.payment

import com.dorvoria.today.R

/** What the fail screen offers after a payment error; labelResId is its button's text (0: none). */
enum class PayErrorType(val labelResId: Int) {
    NoRetry(0),
    PaymentAgain(R.string.pay_again),
    ChangeCard(R.string.pay_change_card),
    Receipt(R.string.pay_view_receipt),
    Retry(R.string.pay_retry)
}
