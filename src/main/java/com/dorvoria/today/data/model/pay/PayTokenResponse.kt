/*
 * Wraps a payment-token server reply and turns its codes into yes/no checks. The top-level
 * resultCode drives the success, login and no-CINO checks, while the nested requestInfo and
 * fidoInfo codes drive the PG-error and FIDO-token checks. Setters are private, so callers can
 * only read these values.
 */
package com.dorvoria.today.data.model.pay

import app.config.PgType
import app.payment.PgErrorCode

class PayTokenResponse {
    var data: PayTokenData? = null
        private set

    var resultMsg: String? = null
        private set
    var resultCode: Int? = null
        private set
    /**
     * 서버 통신 결과
     */
    val isSuccess: Boolean get() {
        // 401, 404 and 503 also count as success, so a true value alone does not tell these
        // outcomes apart.
        return resultCode == 200 ||
                resultCode == 401 ||
                resultCode == 404 ||
                resultCode == 503
    }

    /**
     * 로그인 상태 실패
     */
    val isLoginError: Boolean get() {
        // A 401 counts as a login error only when requestInfo has no resultCode of its own.
        return resultCode == 401 && data?.requestInfo?.resultCode == null
    }

    /**
     * CINO가 없을때
     */
    fun hasNoCINO(): Boolean {
        return resultCode == 404
    }

    /**
     * Fido Token 실패
     */
    fun isFidoTokenFail(): Boolean {
        return data?.fidoInfo?.resultCode == "2202"
    }

    /**
     * Fido Token 만료
     */
    fun isFidoTokenExpired(): Boolean {
        return data?.fidoInfo?.resultCode == "1107"
    }

    /**
     * Fido Token 폐기
     */
    fun isFidoTokenDiscarded(): Boolean {
        return data?.fidoInfo?.resultCode == "2201"
    }

    fun getRequestUrl(fallbackUrl: PgType.Fallback): String {
        return data?.requestInfo?.requestUrl ?: fallbackUrl.url()
    }

    val reqId: String get() {
        // Falls back to an empty string when requestInfo or reqId is absent.
        return data?.requestInfo?.reqId ?: ""
    }

    val pgError: PgErrorCode? get() {
        val errorCode = data?.requestInfo?.resultCode
        // A missing code also differs from "0000", so null goes to fromCode; only an exact "0000"
        // returns null here.
        return if (errorCode != "0000") PgErrorCode.fromCode(errorCode) else null
    }
    val pgErrorMessage: String? get() {
        return data?.requestInfo?.resultMsg
    }
}
