/*
 * Exposes member profile, signup, cash and renewal details through properties whose setters are
 * private. Grade and business flag are fully private and are read only together by
 * getMembershipGrade, which hands both to y_2.d.a.
 */
package com.dorvoria.today.net.model

import q4.y_2

class TradersMembershipData {
    var tradersClubIntroduceUrl: String? = null
        private set
    var profileImageUrl: String? = null
        private set
    var profileImageRegisterUrl: String? = null
        private set
    var memberName: String? = null
        private set
    private var grade: String? = null
    private var business: Boolean? = null
    var family: Boolean? = null
        private set
    var employee: Boolean? = null
        private set
    var signup: Boolean? = null
        private set
    var signupDate: String? = null
        private set
    var cash: TradersMembershipCashData? = null
        private set
    var renewal: TradersMembershipRenewalData? = null
        private set

    fun getMembershipGrade(): y_2? {
        val gradeValue = grade ?: return null
        // A null grade, an empty grade or a null business flag returns null before y_2.d.a is
        // called.
        if (gradeValue.isEmpty()) return null
        val isBusiness = business ?: return null
        return y_2.d.a(gradeValue, isBusiness)
    }
}
