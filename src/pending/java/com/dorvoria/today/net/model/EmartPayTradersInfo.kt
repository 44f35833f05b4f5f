package com.dorvoria.today.net.model

import q4.y_2
import java.io.Serializable

data class EmartPayTradersInfo(
	val signup: Boolean? = false,
	val grade: String?,
	val business: Boolean?,
	val cash: EmartPayTradersCash?
) : Serializable {

	/**
	 * grade 가 비어 있지 않고 business 값이 있을 때만 회원등급을 구함
	 */
	val membershipGrade: y_2?
		get() {
			return if ((grade.isNullOrEmpty()).not() && business != null) {
				// The null-or-empty check above rules out null, so grade!! cannot throw here.
				y_2.d.a(
					grade!!,
					business
				)
			} else {
				null
			}
		}
}
