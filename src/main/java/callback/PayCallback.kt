package callback

import app.payment.PaymentError
import app.payment.ResultStatus

/** What the pay page reports through PayWebView: its JavaScript calls, its result links and its loading. */
interface PayCallback {
    fun onOpenSsgPay()
    fun onSsgPayGoBack(isShow: Boolean) {}
    fun onSuccess(resultCode: Int)
    fun onError(error: String?)
    fun onBarcodeNumber(barcode: String) {}
    fun onPaymentError(paymentError: PaymentError, linkUrl: String) {}
    fun onResult(resultStatus: ResultStatus, linkUrl: String) {}
    fun onPageFinished() {}
    fun onTimeout()
}
