/*
 * Holds biometric terms and agreement data; private setters leave outside code read-only access.
 */
package com.dorvoria.today.net.model

class BioAuthAvailableData {
    var fidoTerms: FidoTermsData? = null
        private set
    var fidoAgreement: FidoAgreementData? = null
        private set

    /**
     * Safe calls print null for any absent object or field.
     */
    override fun toString(): String {
        return "fidoTerms: { expYn: ${fidoTerms?.expYn}, checkYn: ${fidoTerms?.checkYn}, changeFido: ${fidoTerms?.changeFido}, msg: ${fidoTerms?.msg}}\n" +
                "fidoAgreement: { expYn: ${fidoAgreement?.expYn}, useYn: ${fidoAgreement?.useYn}, agreeYn: ${fidoAgreement?.agreeYn} }"
    }
}
