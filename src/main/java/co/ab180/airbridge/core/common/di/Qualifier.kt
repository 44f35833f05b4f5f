package co.ab180.airbridge.core.common.di

/**
 * Qualifier is a way to distinguish multiple beans of the same type
 * @param value the qualifier value
 */
data class Qualifier(
    val value: String
)
