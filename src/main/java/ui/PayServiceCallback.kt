package ui

import app.config.PgType

/** Told which pay gateway the member saved on the pay service-type screen. */
fun interface PayServiceCallback {
    fun onSelected(pgType: PgType)
}
