/*
 * Resolves a grade name plus a business flag to one of four membership grades, each carrying
 * string, color and drawable resources; the biz grades reuse their base grade's color and
 * drawable.
 */
package app.payment

import com.dorvoria.today.R

// 페이 회원 등급
enum class MembershipGrade(
    val nameResId: Int,
    val colorResId: Int,
    val themeResId: Int
) {
    Standard(R.string.standardGradeName, R.color.standard, R.drawable.standard),
    Premium(R.string.premiumGradeName, R.color.premium, R.drawable.premium),
    StandardBiz(R.string.standardBizGradeName, R.color.standard, R.drawable.standard),
    PremiumBiz(R.string.premiumBizGradeName, R.color.premium, R.drawable.premium);

    companion object MembershipGradeLookup {

        fun fromGradeName(gradeName: String, isBizType: Boolean): MembershipGrade? {
            // The flag appends a suffix, so "PREMIUM" with isBizType true becomes "PREMIUM_BIZ";
            // any other spelling, including lowercase, yields null.
            val key = gradeName + if (isBizType) "_BIZ" else ""

            when(key){
                "PREMIUM_BIZ" -> return PremiumBiz
                "PREMIUM" -> return Premium
                "STANDARD_BIZ" -> return StandardBiz
                "STANDARD" -> return Standard
            }
            return null
        }
    }
}
