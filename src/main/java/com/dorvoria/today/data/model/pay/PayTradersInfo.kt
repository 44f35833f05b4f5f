package com.dorvoria.today.data.model.pay

import app.payment.MembershipGrade
import java.io.Serializable

/**
 *
 * 간편결제 - 회원 정보
 *
 * @param signup : 가입 여부
 * @param grade : 회원 등급
 * @param business : 사업자 회원 여부
 * @param cash : Cash 정보
 *
 */
data class PayTradersInfo(
        val signup: Boolean? = false,
        val grade: String?,
        val business: Boolean?,
        val cash: PayTradersCash?,
) : Serializable {
    // [회원 등급]과 [사업자 회원 여부]로 [회원 등급 표시]를 구한다.
    fun getMembershipGrade(): MembershipGrade? {
        // Both a non-empty grade and a known business flag are needed. If either is missing, no
        // grade is returned.
        return if (!grade.isNullOrEmpty() && business != null) {
            MembershipGrade.fromGradeName(
                grade,
                business
            )
        } else {
            null
        }
    }

}
