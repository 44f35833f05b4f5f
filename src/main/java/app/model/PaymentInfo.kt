package app.model

import app.dialog.PaymentPopupDialog
import app.payment.PaymentError
import com.dorvoria.today.data.model.pay.PopupCloseInfoData
import com.dorvoria.today.data.model.pay.PopupInfoData

/** What the payment popup shows: the banners or an error, the close option and where the buttons report. */
class PaymentInfo(
    val banners: List<PopupInfoData>?,
    val closeInfo: PopupCloseInfoData?,
    val isBeforePayment: Boolean,
    val showCloseOption: Boolean,
    val error: PaymentError?,
    val actionListener: PaymentPopupDialog.PopupActionListener
)
