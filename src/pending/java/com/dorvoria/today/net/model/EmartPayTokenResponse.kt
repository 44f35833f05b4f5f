/*
 * Wraps the token call's result code, message and token data, and derives status checks from them.
 * The top-level resultCode drives the success, login and missing-CINO checks. The nested
 * request-info and FIDO codes drive the payment error and the token state. All three stored fields
 * start null and have private setters.
 */
package com.dorvoria.today.net.model

import q4.FallbackUrl
import q4.PgError

class EmartPayTokenResponse {
    var data: EmartPayTokenData? = null
        private set
    var resultCode: Int? = null
        private set
    var resultMsg: String? = null
        private set

    val pgError: PgError?
        get() = if (data?.requestInfo?.resultCode != "0000") {
            PgError.fromCode(data?.requestInfo?.resultCode)
        } else null

    val pgErrorMessage: String? get() = data?.requestInfo?.resultMsg
    val reqId: String get() = data?.requestInfo?.reqId.orEmpty()

    /**
     * 401, 404 and 503 also count as success, so the finer checks below tell those cases apart.
     */
    val isSuccess: Boolean
        get() = resultCode == 200 || resultCode == 401 || resultCode == 404 || resultCode == 503

    // 401 without a result code from the PG means the user has to log in again
    val isLoginError: Boolean
        get() = resultCode == 401 && data?.requestInfo?.resultCode == null

    fun hasNoCINO(): Boolean = resultCode == 404

    val isFidoTokenDiscarded: Boolean
        get() = data?.fidoInfo?.resultCode == "2201"

    val isFidoTokenFail: Boolean
        get() = data?.fidoInfo?.resultCode == "2202"

    val isFidoTokenExpired: Boolean
        get() = data?.fidoInfo?.resultCode == "1107"

    /**
     * Uses the returned request URL and falls back only when it, or any object leading to it, is
     * null.
     */
    fun getRequestUrl(fallbackUrl: FallbackUrl) = data?.requestInfo?.requestUrl ?: fallbackUrl.url()
}
