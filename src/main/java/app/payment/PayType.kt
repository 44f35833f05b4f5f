package app.payment

/** The step the pay screen shows; the order matters: every step up to Barcode comes before a result. */
enum class PayType {
    Tutorial,
    PgWeb,
    Barcode,
    Success,
    Fail
}
