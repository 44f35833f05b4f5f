/*
 * Holds the payment option flags for a request, each kept as a string. Kotlin runs the property
 * defaults first and then the init block, so each flag and the mall type start from the barcode
 * data, with a fixed fallback when a barcode value is null. setOptions can later overwrite all six
 * values from booleans and a type string.
 */
package com.dorvoria.today.data.model.pay

import app.util.toYn

class PayOptionRequest(
    private val reqId: String,
    private val custId: String,
    barcodeData: PayBarcodeData
) {
    var useSpointYN: String = "N"
    var useCouponYN: String = "N"
    var useEmoneyYN: String = "N"
    //T캐시 사용여부
    var useTrCashYN: String = "N"
    var useEmartiConYN: String = "N"
    var mallType: String = "E"


    var mutablePoint: Array<Any>? = null

    fun setOptions(
        // null이면 NA
        FIDO: Boolean?,
        useCoupon: Boolean,
        useSpoint: Boolean,
        //T캐시 사용여부
        trCash: Boolean,
        useEmarti: Boolean,
        type: String) {
        // A null FIDO gives "NA" instead of a toYn value, the same fallback the init block uses
        // for useEmoney.
        useEmoneyYN = if(FIDO != null) FIDO.toYn() else "NA"
        useCouponYN = useCoupon.toYn()
        useSpointYN = useSpoint.toYn()
        useTrCashYN = trCash.toYn()
        useEmartiConYN = useEmarti.toYn()
        mallType = type
    }
    init {
        useEmoneyYN = barcodeData.useEmoney ?: "NA"
        useCouponYN = barcodeData.useCoupon ?: "N"
        useSpointYN = barcodeData.useSpoint ?: "N"
        useTrCashYN = barcodeData.useTrCashYN ?: "N"
        useEmartiConYN = barcodeData.useEmartiConYN ?: "N"
        mallType = barcodeData.mallType
    }
}
