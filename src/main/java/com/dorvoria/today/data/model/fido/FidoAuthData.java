/*
 * Holds two nullable groups of flag data, one for terms and one for agreement, and exposes them
 * only through getters. toString flattens both groups into one readable line, reading each
 * sub-field through that group's getter.
 */
package com.dorvoria.today.data.model.fido;

import androidx.annotation.Nullable;

public final class FidoAuthData {

    @Nullable
    private FidoTermsData fidoTerms;

    @Nullable
    private FidoAgreementData fidoAgreement;

    @Nullable
    public final FidoTermsData getFidoTerms() {
        return this.fidoTerms;
    }

    @Nullable
    public final FidoAgreementData getFidoAgreement() {
        return this.fidoAgreement;
    }

    @Override
    public String toString() {
        // A group that is null still prints all of its labels, with null as each value, because
        // StringBuilder.append writes a null as the text null; for example, a null fidoTerms gives
        // "fidoTerms: { expYn: null, checkYn: null, changeFido: null, msg: null}". The terms block
        // closes with "}" and no space, while the agreement block closes with " }".
        StringBuilder builder = new StringBuilder().append("fidoTerms: { expYn: ");
        FidoTermsData terms = this.fidoTerms;
        builder.append(terms != null ? terms.getExpYn() : null)
                .append(", checkYn: ");
        terms = this.fidoTerms;
        builder.append(terms != null ? terms.getCheckYn() : null)
                .append(", changeFido: ");
        terms = this.fidoTerms;
        builder.append(terms != null ? terms.getChangeFido() : null).append(", msg: ");
        terms = this.fidoTerms;
        builder.append(terms != null ? terms.getMsg() : null)
                .append("}\nfidoAgreement: { expYn: ");
        FidoAgreementData agreement = this.fidoAgreement;
        builder.append(agreement != null ? agreement.getExpYn() : null)
                .append(", useYn: ");
        agreement = this.fidoAgreement;
        builder.append(agreement != null ? agreement.getUseYn() : null)
                .append(", agreeYn: ");
        agreement = this.fidoAgreement;
        return builder.append(agreement != null ? agreement.getAgreeYn() : null).append(" }")
                .toString();
    }

}
