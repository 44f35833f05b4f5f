/*
 * Builds a request carrying Y/N-style flags for each payment option, plus a mall type that starts
 * as "E". The init block seeds the flags from the barcode data, defaulting e-money to "NA" and the
 * others to "N". setOptions later overwrites every flag and the mall type, converting booleans
 * with toYn.
 */
package com.dorvoria.today.net.model

import h5.toYn

class EmartPayOptionRequest(reqId: String, custId: String, barcodeData: EmartPayBarcodeData) {

    var mutablePoint: Array<Any>? = null
    private val reqId: String
    private val custId: String
    var useEmoneyYN: String
    var useCouponYN: String
    var useSpointYN: String
    var useTrCashYN: String
    var useEmartiConYN: String
    var mallType = "E"

    fun setOptions(
        emoneyAvailable: Boolean?,
        couponAvailable: Boolean,
        spointAvailable: Boolean,
        tradersCashAvailable: Boolean,
        emartiConAvailable: Boolean,
        type: String
    ) {
        // Unlike the other options, e-money may be unknown, so null keeps the "NA" marker instead
        // of being converted.
        useEmoneyYN = emoneyAvailable?.toYn() ?: "NA"
        useCouponYN = couponAvailable.toYn()
        useSpointYN = spointAvailable.toYn()
        useTrCashYN = tradersCashAvailable.toYn()
        useEmartiConYN = emartiConAvailable.toYn()
        this.mallType = type
    }

    init {
        this.reqId = reqId
        this.custId = custId
        useEmoneyYN = barcodeData.useEmoney ?: "NA"
        useCouponYN = barcodeData.useCoupon ?: "N"
        useSpointYN = barcodeData.useSpoint ?: "N"
        useTrCashYN = barcodeData.useTrCashYN ?: "N"
        useEmartiConYN = barcodeData.useEmartiConYN ?: "N"
    }
}
