package app.config

import app.ads.ServerConfig
import app.model.FidoResponse
import app.util.encodeUrl
import com.dorvoria.today.data.model.pay.PayTokenResponse

/**
 * The pay gateway a member uses. toString() is the code the server speaks (pgType of the PG type
 * API, the gateway segment of the pay URLs and of the pay page's result links).
 */
enum class PgType(private val code: String) {
    SSGPay("SSGPAY"),
    SmilePay("SMILEPAY"),
    None("NONE");

    override fun toString() = code

    /** A pay page: the URL opened when the token response names none. */
    interface Fallback {
        fun url(): String
    }

    /** The payment page of each gateway, first try and the alternate page after an error. */
    enum class PayWebUrl(private val path: String) : Fallback {
        SSGPayPayment("SSGPAY/payment"),
        SSGPayPaymentAlternate("SSGPAY/payment/alternate"),
        SmilePayPayment("SMILEPAY/payment"),
        SmilePayPaymentAlternate("SMILEPAY/payment/alternate");

        override fun url() = webUrl(path)

        /** The form fields the payment page is posted with: the token response's request info and, when given, the FIDO answer; null without request info. */
        fun buildParam(tokenResponse: PayTokenResponse, fidoData: FidoResponse?): String? {
            val param = EmartPayWebUrl.SSGPayManageCard.toQueryString(tokenResponse) ?: return null
            return if (fidoData == null) param else "$param&fidoAuthYn=${fidoData.appId}&fidoToken=${fidoData.accessToken.encodeUrl()}"
        }

        companion object {
            fun get(ordinal: Int?, default: PayWebUrl) = entries.getOrNull(ordinal ?: -1) ?: default
        }
    }

    /** The card-management page of each gateway: first page, retry page and close page. */
    enum class EmartPayWebUrl(private val path: String) : Fallback {
        SSGPayManageCard("SSGPAY/card"),
        SSGPayManageCardRetry("SSGPAY/card/retry"),
        SSGPayManageCardClose("SSGPAY/card/close"),
        SmilePayManageCard("SMILEPAY/card"),
        SmilePayManageCardRetry("SMILEPAY/card/retry"),
        SmilePayManageCardClose("SMILEPAY/card/close");

        override fun url() = webUrl(path)

        /** The form fields the page is posted with: the token response's request info; null without it. */
        fun toQueryString(tokenResponse: PayTokenResponse): String? {
            val info = tokenResponse.data?.requestInfo ?: return null
            return listOf(
                "userNo" to info.userNo, "ssgToken" to info.ssgToken, "timestamp" to info.timestamp,
                "empYn" to info.empYn, "hashData" to info.hashData, "mchOrderNo" to info.mchOrderNo,
                "sendGubun" to info.sendGubun, "mchMid" to info.mchMid, "returnUrl" to info.returnUrl,
                "reqId" to info.reqId, "prcType" to info.prcType, "svcType" to info.svcType, "tab" to info.tab
            ).filter { it.second != null }.joinToString("&") { "${it.first}=${it.second.toString().encodeUrl()}" }
        }

        companion object {
            fun fromCodeOr(ordinal: Int?, default: EmartPayWebUrl) = entries.getOrNull(ordinal ?: -1) ?: default
        }
    }

    fun defaultWebUrl() = if (this == SmilePay) PayWebUrl.SmilePayPayment else PayWebUrl.SSGPayPayment
    fun alternateWebUrl() = if (this == SmilePay) PayWebUrl.SmilePayPaymentAlternate else PayWebUrl.SSGPayPaymentAlternate
    fun initialWebUrl() = if (this == SmilePay) EmartPayWebUrl.SmilePayManageCard else EmartPayWebUrl.SSGPayManageCard
    fun retryWebUrl() = if (this == SmilePay) EmartPayWebUrl.SmilePayManageCardRetry else EmartPayWebUrl.SSGPayManageCardRetry
    fun closeWebUrl() = if (this == SmilePay) EmartPayWebUrl.SmilePayManageCardClose else EmartPayWebUrl.SSGPayManageCardClose

    companion object {
        private fun webUrl(path: String) = "${ServerConfig.ssgPayServerUrl.trimEnd('/')}/pay/web/$path"

        fun get(ordinal: Int?, default: PgType) = entries.getOrNull(ordinal ?: -1) ?: default
        fun fromCodeOr(ordinal: Int?, default: PgType) = get(ordinal, default)
    }
}
