/*
 * Holds the version-check reply as Gson maps it: each property takes the JSON key named in its
 * @SerializedName, and a key absent from the JSON leaves the property at its default, null or
 * false. Apart from resultCode, every scalar value arrives as a string, including the on/off
 * flags, the dates and the season animation numbers, so callers must parse or compare the text
 * themselves. The nested SystemTime list and SeasonAniInfo object are filled the same way from
 * systemCheckList and seasonAniInfo.
 */
package com.dorvoria.today.net.model.version

import com.google.gson.annotations.SerializedName

class VersionResponse {

    /**
     * resultCode is the only Boolean here, and it stays false when the key is missing.
     */
    @SerializedName("resultCode")
    var resultCode = false
    @SerializedName("latestVersion")
    var latestVersion: String? = null
    @SerializedName("latestVersionString")
    var latestVersionString: String? = null
    @SerializedName("updateTitle")
    var updateTitle: String? = null
    @SerializedName("updateMessage")
    var updateMessage: String? = null
    /**
     * updateForcibly is kept as text, not a Boolean, so what counts as forced depends on the
     * string the caller compares against.
     */
    @SerializedName("updateForcibly")
    var updateForcibly: String? = null

    /**
     * The JSON uses snake_case is_ keys while the Kotlin names are camelCase, and only the
     * annotation string links them: renaming a property keeps the mapping, but changing the string
     * breaks it.
     */
    @SerializedName("is_bluetooth")
    var isBluetooth: String? = null
    @SerializedName("is_bluetooth_date")
    var isBluetoothDate: String? = null
    @SerializedName("is_postninform_date")
    var isPostninformDate: String? = null
    @SerializedName("is_postninform")
    var isPostninform: String? = null
    @SerializedName("is_gps")
    var isGps: String? = null
    @SerializedName("is_widget")
    var isWidget: String? = null

    @SerializedName("csPhone")
    var csPhone: String? = null
    @SerializedName("inquiryEmail")
    var inquiryEmail: String? = null

    /**
     * This is null when the key is absent and empty when the JSON sends an empty array, so readers
     * must handle both.
     */
    @SerializedName("systemCheckList")
    var systemCheckList: List<SystemTime>? = null

    @SerializedName("cacheDate") // 캐시 정리 후 저장되는 날짜
    var cacheDate: String? = null

    @SerializedName("seasonAniInfo")
    var seasonAniInfo: SeasonAniInfo? = null

    @SerializedName("siteDomain")
    var siteDomain: String? = null

    @SerializedName("barcodeSearchUrl")
    var barcodeSearchUrl: String? = null

    // 응용형 배너
    @SerializedName("gpsAreaAtOnDpFlag")
    var gpsAreaAtOnDpFlag: String? = null //GPS 지역 설정시
    @SerializedName("bluetoothAtOnDpFlag")
    var bluetoothAtOnDpFlag: String? = null //블루투스 켜져있음
    @SerializedName("bluetoothAtOffDpFlag")
    var bluetoothAtOffDpFlag: String? = null //블루투스 꺼져있음

    // 탑, 바텀 post.n 노출 금지 패턴
    @SerializedName("topBottomSkipPath")
    var topBottomSkipPath: Array<String>? = null

    // 종전 refresh false 패턴을 나타낸다. refresh true로 변경된 패턴
    @SerializedName("addRefreshPath")
    var addRefreshPath: Array<String>? = null

    // 종전 refresh true 패턴을 나타낸다. refresh false로 변경된 패턴
    @SerializedName("addNotRefreshPath")
    var addNotRefreshPath: Array<String>? = null

    /**
     * Each entry of systemCheckList becomes one SystemTime. START_DATE and END_DATE stay raw
     * strings in whatever format the server sends, and the reader must parse them.
     */
    class SystemTime {
        @SerializedName("START_DATE")
        var startDate: String? = null
        @SerializedName("END_DATE")
        var endDate: String? = null
    }

    /**
     * The ratio, opacity, interval and duration values are strings, so the animation code must
     * convert them to numbers before using them.
     */
    class SeasonAniInfo {
        @SerializedName("interval")
        var interval: String? = null
        @SerializedName("duration")
        var duration: String? = null
        @SerializedName("maxRatio")
        var maxRatio: String? = null
        @SerializedName("minRatio")
        var minRatio: String? = null
        @SerializedName("maxOpacity")
        var maxOpacity: String? = null
        @SerializedName("minOpacity")
        var minOpacity: String? = null
        @SerializedName("imgUrlDefault")
        var imgUrlDefault: String? = null
    }
}
