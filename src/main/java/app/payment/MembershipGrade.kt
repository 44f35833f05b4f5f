package app.payment

import com.dorvoria.today.R.color as DrawableRes
import com.dorvoria.today.R.drawable as DrawableRes2
import com.dorvoria.today.R.string as StringRes

// 페이 회원 등급
enum class MembershipGrade(
    val nameResId: Int,
    val colorResId: Int,
    val themeResId: Int
) {
    /**
     * Biz grades reuse the colour and theme drawables of their base grade; only the name differs.
     */
    Standard(StringRes.standardGradeName, DrawableRes.standard, DrawableRes2.standard),
    Premium(StringRes.premiumGradeName, DrawableRes.premium, DrawableRes2.premium),
    StandardBiz(StringRes.standardBizGradeName, DrawableRes.standard, DrawableRes2.standard),
    PremiumBiz(StringRes.premiumBizGradeName, DrawableRes.premium, DrawableRes2.premium);

    companion object MembershipGradeLookup {

        fun fromGradeName(gradeName: String, isBizType: Boolean): MembershipGrade? {
            // Matching is exact and case-sensitive. "PREMIUM" with isBizType true becomes
            // "PREMIUM_BIZ", and any other name returns null.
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
