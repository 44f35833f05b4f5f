/*
 * Gson fills these fields from the JSON keys named in each SerializedName annotation; four
 * agreement values are each followed by a matching date field, and all eight are nullable strings,
 * so a missing key leaves null instead of failing.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class GpsServiceAgreementResponseData(
    @SerializedName("is_postninform")
    val isGpsServiceAgreeYn: String?,

    @SerializedName("is_postninform_date")
    val isGpsServiceAgreeYnDate: String?,

    @SerializedName("is_gps")
    val isGpsAgree: String?,

    @SerializedName("is_gpsdate")
    val isGpsAgreeDate: String?,

    @SerializedName("is_bluetooth")
    val isBluetoothAutoTurnOnYn: String?,

    @SerializedName("is_bluetooth_date")
    val isBluetoothAutoTurnOnYnDate: String?,

    @SerializedName("is_cinfoagr")
    val isCustInfoAgreeYn: String?,

    @SerializedName("is_cinfoagr_date")
    val isCustInfoAgreeYnDate: String?
)
