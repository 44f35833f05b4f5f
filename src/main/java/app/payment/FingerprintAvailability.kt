package app.payment

/** What FingerprintChecker finds about the device's fingerprint sensor. */
enum class FingerprintAvailability {
    Available,
    NoHardware,
    NotEnrolled,
    EtcUnavailable
}
