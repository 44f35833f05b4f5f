/*
 * Checks that a PayOptionRequest built from a PayBarcodeData takes its mallType from the barcode;
 * the barcode's other fields are left mostly null.
 */
package com.dorvoria.today.data.model.pay

import org.junit.Assert.assertEquals
import org.junit.Test

class PayOptionRequestTest {
    @Test
    fun requestTakesTheBarcodesMallType() {
        val barcode = PayBarcodeData(null, "B1", null, null, null, null, null, null, "Y", null, null, null, null, null,
            null, null, null, null, null, null, reqId = "R1", tradersInfo = null, mallType = "T")
        assertEquals("T", PayOptionRequest("R1", "C1", barcode).mallType)
    }
}
