package app.payment

/** FingerprintChecker's answer. */
enum class FingerprintAvailability {
    Available,
    NoHardware,
    NotEnrolled
}
