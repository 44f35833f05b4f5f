package listener

import com.dorvoria.today.data.model.pay.PayTokenResponse

/** Handed the pay token answer once WebViewFragment's token request succeeded (payment or card management). */
fun interface PayTokenListener {
    fun onPayTokenResponse(response: PayTokenResponse)
}
