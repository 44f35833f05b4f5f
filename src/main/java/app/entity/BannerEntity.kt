package app.entity

/** A row of emart_pay_banner: a banner hidden until dontShowUntilDate. */
data class BannerEntity(
    val id: String,
    val dontShowUntilDate: String
)
