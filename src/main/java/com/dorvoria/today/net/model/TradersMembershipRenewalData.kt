/*
 * Immutable holder of membership renewal flags, dates kept as strings, renewal URL and day count;
 * every field is nullable.
 */
package com.dorvoria.today.net.model

data class TradersMembershipRenewalData(
    val autoRenewal: Boolean?,
    val expires: Boolean?,
    val expirationDate: String?,
    val renewalDate: String?,
    val renewalUrl: String?,
    val expirationDays: Int?
)
